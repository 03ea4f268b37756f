package noo.json;

/**
 * 任意类实现此接口，返回可以转为json的对象(String, JsonObject, JsonArray等)
 */
public interface IJson {

    /**
     * Return a value the JSON encoder already handles, not this object itself.
     */
    Object convertToJson();
}
