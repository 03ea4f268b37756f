package noo.jdbc;

/**
 * SQL 语句的持有者，由 ModuleConfig 创建。
 * 目前仅有声明，尚无调用方使用其方法。
 */
public class SQLHolder {
}
