/*
 * Contract for supplying database settings by key and reporting configuration failures, plus
 * static helpers that set, read or clear the current key held in DynDataSource.
 */
package noo.jdbc.dynDataSource;

import noo.json.JsonObject;

public interface DbConfigLoader {

    JsonObject loadDbConfig(String key);

    void configFailed(String errMsg) ;

    static void setCurrentDB(String key) {
        DynDataSource.setCurrentKey(key);
    }

    static String getCurrentDB() {
        return DynDataSource.getCurrentKey();
    }

    static void setToDefaultDB() {
        DynDataSource.clearCurrentKey();
    }
}
