/*
 * Builds and runs single-table SQL through JdbcSvr: reads by key or by a where-fragment, counts
 * and existence checks, inserts and updates, deletes by id or condition, and two ways of moving
 * rows between tables. The key column name comes from primary_key_field and is used by getById,
 * the save paths, the deletes and getIds, while both load methods use the literal id column.
 * Inserts and updates pass params through buildToSave, which keeps only real columns and drops
 * timestamps and, where it must not be set, the key.
 */
package noo.jdbc.crudHandles;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import noo.jdbc.JdbcSvr;
import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.util.C;
import noo.util.D;
import noo.util.S;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class Crud {
	private Logger log = LoggerFactory.getLogger(Crud.class);
	/**
	 * Injected from crud.primary-key-field, defaulting to id; it is spliced into SQL text, so it
	 * must be a plain column name.
	 */
	@Value("${crud.primary-key-field:id}")
	private String primary_key_field;
	public final JdbcSvr jdbc;

	public Crud(JdbcSvr jdbc) {
		this.jdbc = jdbc;
	}

	//============================= 一般保存和查询处理 ============================================

	/**
	 * 按主键获取一行。
	 * */
	public JsonObject getById(String table,int id){
		return getById(table, id, "*");
	}
	
	/**
	 * 按主键获取一行，可指定返回字段。
	 * */
	public JsonObject getById(String table, int id, String fields) {
		// Only the id value is bound as a parameter; the table, fields and key column are
		// concatenated into the SQL.
		JsonObject r = jdbc.qryOne("select " + fields + " from " + table + " where "+primary_key_field+" = ?", id);
		if (r != null && r.containsKey("update_time")) {r.remove("update_time");}
		return r;
	}

	/**
	 * 按条件获取行集合。
	 * @param condition	查询条件，where 后的sql片段，如 name = '张三'
	 * @param params	查询条件参数
	 * */
	public JsonArray list(String table,String fields, String condition, JsonObject params) {
		// Blank fields fall back to all columns, and a blank condition leaves out the where
		// clause, so the whole table is listed through qryByPage.
		if (S.isBlank(fields)) {fields = "*";}
		String sql = "select " + fields + " from " + table;
		if (S.isNotBlank(condition)) {
			sql += " where " + condition;
		}
		return jdbc.qryByPage(sql, params);
	}

	/**
	 * 按条件获取所有行数据，该方法不分页，请视结果集大小使用
	 * @param condition	查询条件，where 后的sql片段，如 name = '张三'
	 * @param params	查询条件参数
	 * */
	public JsonArray listall(String table,String fields, String condition, JsonObject params){
		if (S.isBlank(fields)) { fields = "*"; }
		String sql = "select " + fields + " from " + table;
		if (S.isNotBlank(condition)) {
			sql += " where " + condition;
		}
		// Same SQL as list, but run through qry without paging, so every matching row is loaded.
		return jdbc.qry(sql, params);
	}

	/**
	 * 检测是否有数据
	 * @param condition	查询条件，where 后的sql片段，如 name = '张三'
	 * @param params	查询条件参数
	 * */
	public boolean hasData(String table,String condition,JsonObject params){
		// Appends limit 1 unless the fragment already contains " limit " with spaces; e.g. "name =
		// ?" becomes "name = ? limit 1". The condition always follows where, so it must not be
		// empty.
		if (condition.indexOf(" limit ") ==-1) {
			condition += " limit 1";
		}
		return jdbc.qry("select 1 from " + table + " where " + condition, params).size()>0;
	}

    /**
     * 检测是否有数据
     * @param condition	查询条件，where 后的sql片段，如 name = '张三'
     * @param params	查询条件参数
     * */
    public boolean hasResult(String table,String condition, Object... params){
        if (condition.indexOf(" limit ") ==-1) {
            condition += " limit 1";
        }
        return jdbc.qry("select 1 from " + table + " where " + condition, params).size()>0;
    }

    /**
     * 计算行数
     * @param condition	查询条件，where 后的sql片段，如 name = '张三'
     * @param params	查询条件参数
     * */
    public int count(String table,String condition, Object... params) {
        // The condition always follows where, so counting every row needs a fragment such as
        // "1=1".
        return jdbc.qryInt("select count(*) from " + table + " where " + condition,params);
    }

	/** 根据内置字段，生成保存用键值对 */
	private JsonObject buildToSave(String table, JsonObject params, boolean isUpdate,Set<String> banFields){
		// Loops over the table's columns, not the params, so param keys that are not columns are
		// left out.
		String fields = jdbc.allField(table);
		JsonObject toSave = new JsonObject();
		for (String field : fields.split(",")) {
			//主键只在新增且给出了大于0的值时才添加
			if(field.equals(primary_key_field) && ( isUpdate || params.getInteger(field,-1) <=0 )){continue;}
			//创建和更新时间也不能主动指定
			if ("create_time".equals(field)||"update_time".equals(field)) {continue;}
			//手动排除的列
			if( banFields != null && banFields.contains(field)) {continue;}
			if (!params.containsKey(field)) {continue;}
			Object value = params.getValue(field);
			//参数中不应有空串
			if ("".equals(value)) { value = null; }
			toSave.put(field, value);
		}
		return toSave;
	}

	/**
	 * 保存单行，默认根据jdbc.allField()来对字段进行匹配取值
	 * @return 新增记录的ID。
	 * */
	public int insert(String table, JsonObject params) {
		return insertWithout(table, params,null);
	}

	/**
	 * 保存单行，默认根据jdbc.allField()来对字段进行匹配取值，banFields 中的字段不保存
	 * @return 新增记录的ID。
	 * */
	public int insertWithout(String table, JsonObject params,String banFields) {
		JsonObject toSave = buildToSave(table,params,false,C.split2Set(banFields,","));
		log.debug("Save " + table + " with " + toSave.encode());
		// When no generated key comes back, the key from params is returned, or 0 if absent.
		Number key = jdbc.insertRowWithGenkey(table, toSave).getKey();
		if (key != null) {return key.intValue();}
		return params.getInteger(primary_key_field, 0);
	}

	/**
	 * 更新单行，默认根据jdbc.allField()来对字段进行匹配取值
	 *
	 * @param params 中一定要有要更新的记录主键值
	 * */
	public void update(String table, JsonObject params) {
		updateWithBan(table,params,null);
	}

	public void updateWithBan(String table, JsonObject params,String banFields) {
		// On update buildToSave never includes the key column, so the id only selects the row.
		JsonObject toSave = buildToSave(table,params,true,C.split2Set(banFields,","));
		// The -1 default marks a missing key, which throws before any SQL runs.
		int id = params.getInteger(primary_key_field, -1);
		if (id == -1) { throw new RuntimeException(primary_key_field+" not found in " + params.encode()); }
		log.debug("Update " + table + " with " + toSave.encode() + " and id=" + id);
		jdbc.updateRow(table, primary_key_field, id, toSave);
	}

	/**
	 * 更新单行，只更新给定要更新的字段。
	 * @param table 表名
	 * @param params 中要有要更新的记录主键值
	 * @param fields 要更新的字段
	 * */
	public void updateOnly(String table, JsonObject params,String fields) {
		JsonObject toSave = new JsonObject();
		// Unlike updateWithBan, the names are not checked against the table's columns; each listed
		// field except the key goes into the update, and split does not trim spaces.
		for (String field : fields.split(",")) {
			//不更新主键
			if(field.equals(primary_key_field)){continue;}
			Object value = params.getValue(field);
			//参数中不应有空串
			if ("".equals(value)) { value = null; }
			toSave.put(field, value);
		}
		int id = params.getInteger(primary_key_field, -1);
		if (id == -1) { throw new RuntimeException(primary_key_field+" not found in " + params.encode()); }
		log.debug("Update " + table + " with " + toSave.encode() + " and id=" + id);
		jdbc.updateRow(table, primary_key_field, id, toSave);
	}
	
	public int delete(String table, int id) {
		log.debug("Delete " + table + " with " + id);
		String sql = "delete from " + table + " where "+primary_key_field+"=?";
		return jdbc.execute(sql, id);
	}
	
	public int delete(String table, String condition,JsonObject params) {
		log.debug("Delete " + table + " with " + condition + " params: "+params);
		String sql = "delete from " + table + " where " + condition;
		return jdbc.execute(sql, params);
	}

	public int delete(String table, List<Integer> ids) {
		// Returns -1 without touching the database, so callers can tell it from a delete that
		// matched 0 rows.
		if (ids == null || ids.size() == 0) { return -1; }
		log.debug("Delete " + table + " with " + ids);
		// e.g. ids [3,5] give "where id in (3,5)" with the default key column.
		String sql = "delete from " + table + " where " + primary_key_field + " in (" + S.joinString(ids, ",") + ")";
		return jdbc.execute(sql);
	}
	
	public int deleteRows(String table, JsonArray rows) {
		// getIds returns null for an empty array, so this yields -1 then, and also when no row
		// carries a key.
		return delete(table, getIds(rows));
	}

	public List<Integer> getIds(JsonArray rows) {
		if (rows == null || rows.size() == 0) { return null; }
		List<Integer> idsArray = new ArrayList<Integer>();
		for (int i = 0; i < rows.size(); i++) {
			JsonObject one = rows.getJsonObject(i);
			// Rows without a key are skipped, so the list may be shorter than rows.
			int id = one.getInteger(primary_key_field, -1);
			if(id != -1) {idsArray.add(id);}
		}
		return idsArray;
	}

	//=============================== 用于单一记录的加载保存 ==============================================

	/** 
	 * 用给出的参数查询表里面的一条数据并返回，注意传入的参数中要有id,且id不为空。会移除update_time 字段。
	 * @param params       包含id字段及值
	 * @param removeFields 从结果字段，要排除的字段。用逗号分隔
	 * @param condition    其他查询条件，即除了 where id  = ? 之外的其他sql
	 * @return 已查询出的标准json对象，如果没有查询结果则返回null
	 * */
	public JsonObject load(String table,JsonObject params,String removeFields, String condition) {
		// Reads params' id key and filters on the id column regardless of primary_key_field; a
		// missing id returns null without a query.
		Object id = params.getValue("id");
		if (id == null) { return null; }
		String sql  = "select * from " + table + " where id = ?";
		if (S.isNotBlank(condition)) {
			// The extra condition is joined with and, so it must be a boolean fragment without
			// where.
			sql += " and " + condition;
		}
		JsonObject j = jdbc.qryOne(sql, id);
		if (j == null) { return null; }
		j.remove("update_time");
		if(S.isNotBlank(removeFields)){
			String[] fields = removeFields.split(",");
			for (String field : fields) { j.remove(field); }
		}
		return j;
	}

	/** 查询表里面的一条数据并返回，无额外条件
	 * */
	public JsonObject load(String table, int id,String fields) {
		// Unlike getById, this keeps update_time.
		return jdbc.qryOne("select " + fields + " from " + table + " where id = ?", id);
	}

	//============================= 数据迁移用 ====================================================

	/**
	 * 按两张表的共有字段（可指定）移动数据,这里的字段默认用逗号分隔，且中间不要有多余的空格
	 *
	 * @param fromTable 要从哪张表移动
	 * @param toTable   要移动到哪张表
	 * @param removedFields 源表中要排除掉的列，可以为null
	 * @param addFields  目的表中要设置值的列，只有这部分列将增加新的值
	 * @param conditions       查询条件sql片段，不含where关键字
	 * @param params 参数值
	 * @return 插入的行数
	 */
	public int moveRow(String fromTable,String toTable,String removedFields,Map<String,Object> addFields,String conditions,JsonObject params) {
		// Every source column not in removedFields is inserted and selected under the same name,
		// so the target table needs those columns.
		String fieldstring = jdbc.allField(fromTable);
		String[] fields = fieldstring.split(",");

		//结果集合部分
		Set<String> toRemove = C.split2Set(removedFields,",");
		//插入表字段和查询字段
		List<String> fieldSet = new ArrayList<String>();
		for (String field : fields) {
			if (toRemove != null && toRemove.contains(field)) { continue; }
			fieldSet.add(field);
		}
		String insertFields = S.joinString(fieldSet,",");
		String selectFields = S.joinString(fieldSet,",");

		//最终要在终端表中设置值的字段
		if (addFields != null && !addFields.isEmpty()) {
			Iterator<Map.Entry<String, Object>> ite = addFields.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, Object> entry = ite.next();
				String key = entry.getKey();
				Object value = entry.getValue();
				// Each extra entry adds a target column and a matching select expression; e.g.
				// {status:"done", src:"@id", n:2} adds status,src,n and selects 'done',id,2.
				insertFields += ","+key;
				if (value == null || "".equals(value)) {
					selectFields +=",null";
				} else if (value instanceof String) {
					String strValue = (String) value;
					if (strValue.startsWith("@")) { //直接加@字段的表示源表中存在的列的加值
						selectFields +=","+strValue.substring(1);
					} else{
						// A string with " as " after its first character is passed as a raw SQL
						// expression; other strings are quoted literals.
						if (strValue.indexOf(" as ") > 0) { //有别名,认为是写的sql函数
							selectFields +=","+strValue;
						}else {
							selectFields +=",'"+strValue+"'";
						}
					}
				} else if (value instanceof Number) {
					selectFields +=","+value;
				} else if (value instanceof Date) {
					selectFields +=",to_date('"+D.strDT((Date)value)+"','yyyy-mm-dd')";
				}
			}
		}
		// 移动数据
		String sql = "insert into " + toTable + " (" + insertFields + ") select " + selectFields + " from "+fromTable + " where " + conditions;
		String delSql = "delete from " + fromTable + " where " + conditions;
		log.debug("insert sql:"+sql +"  \r\ndelete sql:"+delSql+" \r\nparams:"+params.encode());

		int i = jdbc.execute(sql, params);
		//有插入结果时才删除源表数据
		if( i > 0 ) { jdbc.execute(delSql,params); }
		return i;
	}

	/**
	 * 逐行将源表数据插入目的表，再按 idField 删除源表中的这些行
	 *
	 * @param fromTable 要从哪张表移动
	 * @param toTable   要移动到哪张表
	 * @param removedFields 源表中要排除掉的列
	 * @param addFields  目的表中要设置值的列，只有这部分列将增加新的值
	 * @param conditions       查询条件sql片段，不含where关键字
	 * @param params 参数值
	 * @param idField 用于删除源表数据的主键字段
	 * @return 移动的数据，没有数据时返回null
	 */
	public JsonArray moveRow(String fromTable,String toTable,String removedFields,Map<String,Object> addFields,String conditions,JsonObject params,String idField) {

		// Whole rows are loaded and inserted one by one; no match returns null.
		JsonArray data = jdbc.qry("select * from " + fromTable + " where " +conditions, params);

		if(data == null || data.isEmpty()){ return null; }

		String[] toRmv = removedFields.split(",");
		List<Integer> ids = new ArrayList<>();
		data.forEachJsonObject(jo ->{
			// Ids are collected before columns are removed, so idField may be listed in
			// removedFields and still drives the delete.
			ids.add(jo.getInteger(idField));
			jo.remove("update_time");
			for (String field : toRmv) { jo.remove(field); }
			// addFields overwrite same-named source values and are inserted as given, without the
			// @ or SQL handling of the other moveRow.
			if(addFields != null && !addFields.isEmpty()){ jo.putAll(addFields); }
			jdbc.insertRow(toTable,jo);
		});
		// Runs once, after every row was inserted, deleting by the collected ids.
		delete(fromTable, idField + " in (" + S.joinString(ids, ",") + ")", null);
		return data;
	}




}
