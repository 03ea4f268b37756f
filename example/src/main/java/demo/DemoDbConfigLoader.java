/*
 * Maps each dynamic data source key to connection settings read from Spring properties, and logs
 * the failures that the dynamic data source reports back through configFailed.
 */
package demo;

import noo.jdbc.dynDataSource.DbConfigLoader;
import noo.json.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 动态数据源的配置: demo.db.{key}.url / username / password
 */
@Component
public class DemoDbConfigLoader implements DbConfigLoader {
    private static final Logger log = LoggerFactory.getLogger(DemoDbConfigLoader.class);

    @Autowired
    private Environment env;

    @Override
    public JsonObject loadDbConfig(String key) {
        String prefix = "demo.db." + key + ".";
        String url = env.getProperty(prefix + "url");
        // A missing url means the key is unknown. Returning null makes DynDataSource report the
        // failure and throw SQLException instead of connecting.
        if (url == null) {
            return null;
        }
        // Username and password may be absent and are then stored as nulls. For example, key sales
        // reads demo.db.sales.url, demo.db.sales.username and demo.db.sales.password.
        return new JsonObject("url", url, "username", env.getProperty(prefix + "username"),
                "password", env.getProperty(prefix + "password"));
    }

    @Override
    public void configFailed(String errMsg) {
        log.error("动态数据源配置失败: " + errMsg);
    }
}
