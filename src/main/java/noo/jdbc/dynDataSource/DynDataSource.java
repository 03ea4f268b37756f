/*
 * Routes each connection request to a data source chosen by a thread-local key. No key means the
 * default source, a key already in DataSourcePool reuses that source, and any other key is loaded
 * through DbConfigLoader and created on first use. Load and creation failures are first reported
 * to the loader and then surfaced as SQLException.
 */
package noo.jdbc.dynDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import noo.json.JsonObject;
import noo.util.S;

import org.springframework.jdbc.datasource.AbstractDataSource;

/**
 * 动态数据源: 按当前线程的key使用 DataSourcePool 中对应的数据源，无key时使用默认数据源。
 * key 对应的数据源首次使用时，由 DbConfigLoader 加载配置(url, username, password)创建。
 */
public class DynDataSource extends AbstractDataSource {
    /**
     * The key is per thread, so it must be cleared after use, or later work on a pooled thread
     * keeps routing to the old key.
     */
    private static final ThreadLocal<String> currentKey = new ThreadLocal<>();

    private final DbConfigLoader loader;
    private final DataSource defaultDs;

    public DynDataSource(DbConfigLoader loader, DataSource defaultDs) {
        this.loader = loader;
        this.defaultDs = defaultDs;
    }

    static void setCurrentKey(String key) {
        currentKey.set(key);
    }

    static String getCurrentKey() {
        return currentKey.get();
    }

    static void clearCurrentKey() {
        currentKey.remove();
    }

    private DataSource currentDataSource() throws SQLException {
        String key = currentKey.get();
        if (key == null) {
            return defaultDs;
        }
        DataSource ds = DataSourcePool.getDataSource(key);
        if (ds != null) {
            return ds;
        }
        JsonObject c = loader.loadDbConfig(key);
        // Both a null config and a blank url count as failure. The loader receives the message
        // before the exception is thrown.
        if (c == null || S.isBlank(c.getString("url"))) {
            String msg = "数据源[" + key + "]的配置加载失败";
            loader.configFailed(msg);
            throw new SQLException(msg);
        }
        try {
            return DataSourcePool.createDataSource(key, c.getString("url"), c.getString("username"), c.getString("password"));
        } catch (RuntimeException e) {
            String msg = "数据源[" + key + "]创建失败: " + e.getMessage();
            loader.configFailed(msg);
            throw new SQLException(msg, e);
        }
    }

    @Override
    public Connection getConnection() throws SQLException {
        return currentDataSource().getConnection();
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        return currentDataSource().getConnection(username, password);
    }
}
