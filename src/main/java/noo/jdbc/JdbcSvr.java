/*
 * Wraps a JdbcTemplate and a NamedParameterJdbcTemplate over one DataSource and maps every row to
 * a JsonObject keyed by column in column order. Varargs methods use ? placeholders;
 * JsonObject-parameter methods use :name placeholders bound from the object's map. Insert and
 * update statements are built by concatenating the table and the caller's keys as column names,
 * while values are bound as parameters.
 */
package noo.jdbc;

import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import noo.json.JsonArray;
import noo.json.JsonObject;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.KeyHolder;

/**
 * 基于 JdbcTemplate 的数据访问，行数据为以列名为键的 JsonObject。
 * 参数为 JsonObject 的方法使用命名参数(:name)。
 */
public class JdbcSvr {
	/** 分页参数: 页码(从1开始)和每页行数 */
	private static final String PAGE = "page";
	private static final String PAGE_SIZE = "pageSize";
	private static final int DEFAULT_PAGE_SIZE = 20;

	private final JdbcTemplate jdbc;
	private final NamedParameterJdbcTemplate named;

	/**
	 * lookupColumnName prefers the column label, so aliases such as count(*) as count become the
	 * keys. getResultSetValue picks a Java type suited to each column.
	 */
	private static final RowMapper<JsonObject> ROW = (rs, n) -> {
		ResultSetMetaData md = rs.getMetaData();
		JsonObject r = new JsonObject();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			r.put(JdbcUtils.lookupColumnName(md, i), JdbcUtils.getResultSetValue(rs, i));
		}
		return r;
	};

	public JdbcSvr(DataSource ds) {
		this.jdbc = new JdbcTemplate(ds);
		this.named = new NamedParameterJdbcTemplate(jdbc);
	}

	private static MapSqlParameterSource source(JsonObject params) {
		// A null JsonObject binds as an empty map.
		return new MapSqlParameterSource(params == null ? Map.of() : params.getMap());
	}

	private static JsonArray toArray(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}

	public JsonArray qry(String sql, Object... params) {
		// Returns an empty array, not null, when no rows match.
		return toArray(jdbc.query(sql, ROW, params));
	}

	public JsonArray qry(String sql, JsonObject params) {
		return toArray(named.query(sql, source(params), ROW));
	}

	/**
	 * 查询一行，无数据时返回null
	 */
	public JsonObject qryOne(String sql, Object... params) {
		List<JsonObject> rows = jdbc.query(sql, ROW, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public int qryInt(String sql, Object... params) {
		// Spring's queryForObject requires exactly one row and throws otherwise.
		return jdbc.queryForObject(sql, Integer.class, params);
	}

	/**
	 * 分页查询，页码参数为 page(从1开始)，每页行数参数为 pageSize
	 */
	public JsonArray qryByPage(String sql, JsonObject params) {
		// A page below 1 is raised to 1. For example, page 3 with pageSize 10 appends limit 10
		// offset 20, and null params give limit 20 offset 0.
		int page = params == null ? 1 : Math.max(params.getInteger(PAGE, 1), 1);
		int size = params == null ? DEFAULT_PAGE_SIZE : params.getInteger(PAGE_SIZE, DEFAULT_PAGE_SIZE);
		return qry(sql + " limit " + size + " offset " + (page - 1) * size, params);
	}

	/**
	 * 表的所有列名，逗号分隔
	 */
	public String allField(String table) {
		// The condition 1 = 0 returns no rows but still exposes the column metadata, so the schema
		// is read without fetching data.
		return jdbc.query("select * from " + table + " where 1 = 0", rs -> {
			ResultSetMetaData md = rs.getMetaData();
			List<String> fields = new ArrayList<>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				fields.add(JdbcUtils.lookupColumnName(md, i));
			}
			return String.join(",", fields);
		});
	}

	private String insertSql(String table, JsonObject row) {
		String fields = String.join(",", row.getMap().keySet());
		// Columns and placeholders follow the same key order. For example, keys name and stock
		// give (name,stock) values (:name,:stock).
		String values = ":" + String.join(",:", row.getMap().keySet());
		return "insert into " + table + " (" + fields + ") values (" + values + ")";
	}

	public int insertRow(String table, JsonObject row) {
		return named.update(insertSql(table, row), source(row));
	}

	/**
	 * 插入一行，返回表第一列(主键)生成的值
	 */
	public KeyHolder insertRowWithGenkey(String table, JsonObject row) {
		KeyHolder kh = new GeneratedKeyHolder();
		// The table's first column, read through allField, is passed as the column whose generated
		// value is collected into the KeyHolder.
		named.update(insertSql(table, row), source(row), kh, new String[] { allField(table).split(",")[0] });
		return kh;
	}

	public int updateRow(String table, String keyField, Object id, JsonObject row) {
		List<Object> values = new ArrayList<>();
		List<String> sets = new ArrayList<>();
		// Adds one k = ? per entry in map order, then appends id last so it binds the where
		// placeholder. For example, {name:a} with keyField id gives update t set name = ? where id
		// = ?.
		row.getMap().forEach((k, v) -> {
			sets.add(k + " = ?");
			values.add(v);
		});
		values.add(id);
		return jdbc.update("update " + table + " set " + String.join(", ", sets) + " where " + keyField + " = ?",
				values.toArray());
	}

	public int execute(String sql, Object... params) {
		return jdbc.update(sql, params);
	}

	public int execute(String sql, JsonObject params) {
		// Returns the affected row count, the same as the varargs form.
		return named.update(sql, source(params));
	}
}
