/*
 * Base class holding a table name, which subclasses set in the protected field and callers read
 * through tableName().
 */
package noo.jdbc;

/**
 * 表访问对象的基类，table_name 为对应的表名
 */
public class TDao {
	protected String table_name;

	public String tableName() {
		return table_name;
	}
}
