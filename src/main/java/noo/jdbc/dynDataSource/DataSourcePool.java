/*
 * Keeps one process-wide registry of HikariCP pools keyed by name. createDataSource builds and
 * registers a pool the first time a key is seen and returns the registered pool after that,
 * getDataSource looks a pool up, removeDataSource unregisters and closes one, and close shuts down
 * every registered pool.
 */
package noo.jdbc.dynDataSource;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

final class DataSourcePool {
    private static final Map<String, DataSource> dataSourceMap = new ConcurrentHashMap<>();

    /**
     * Synchronized so two callers asking for the same new key cannot both build a pool. A repeated
     * key returns the existing pool and ignores the new url and credentials.
     */
    public static synchronized DataSource createDataSource(String key, String url, String username, String password) {
        // 检查是否已经存在相同的key
        if (dataSourceMap.containsKey(key)) {
            return dataSourceMap.get(key);
        }

        HikariConfig config = new HikariConfig();
        config.setJdbcUrl(url);
        config.setUsername(username);
        config.setPassword(password);
        config.setPoolName(key); // 手动设置连接池名称
        HikariDataSource ds = new HikariDataSource(config);
        // 添加到数据源映射中
        dataSourceMap.put(key, ds);
        return ds;
    }

    public static DataSource getDataSource(String key) {
        return dataSourceMap.get(key);
    }

    public static void removeDataSource(String key) {
        DataSource ds = dataSourceMap.remove(key);
        if (ds instanceof HikariDataSource) {
            ((HikariDataSource) ds).close();
        }
    }

    public static void close() {
        for (DataSource ds : dataSourceMap.values()) {
            if (ds instanceof HikariDataSource) {
                ((HikariDataSource) ds).close();
            }
        }
    }
}
