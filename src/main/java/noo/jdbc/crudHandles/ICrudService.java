/*
 * Contract for services the controller registers by serviceName(): five fixed JSON actions, plus
 * upload, which returns null unless overridden.
 */
package noo.jdbc.crudHandles;

import java.io.InputStream;

import noo.json.JsonArray;
import noo.json.JsonObject;

public interface ICrudService {
    String serviceName();
    JsonArray list(JsonObject params);
    JsonObject create(JsonObject params);
    JsonObject update(JsonObject params);
    JsonObject delete(JsonObject params);
    JsonObject load(JsonObject params);
    default JsonObject upload(JsonObject params, InputStream is, String fileName, long filesize){
        return null;
    }
}
