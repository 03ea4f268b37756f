/*
 * JdbcSvr whose constructor accepts only a DynDataSource, which it passes to the parent unchanged.
 */
package noo.jdbc.dynDataSource;

import noo.jdbc.JdbcSvr;

/**
 * 使用该dataSource会依据key进行分库进行操作
 * 该DataSource支持查询多个数据源
 */
public class DynJdbcSvr extends JdbcSvr {

    public DynJdbcSvr(DynDataSource dataSource) {
        super(dataSource);
    }

}
