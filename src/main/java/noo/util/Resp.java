/*
 * Builds the uniform JSON response bodies: every body has a "code", 0 for success and 400 for the
 * plain failure, plus an optional "message" and "data". Each call returns a new JsonObject, so
 * callers may add fields freely.
 */
package noo.util;

import noo.json.JsonArray;
import noo.json.JsonObject;

/**
 * 定义常用的输出格式，以便统一返回体，前端判断处理
 */
public class Resp {

    /**
     * The caller picks the code, so this "success" can carry a nonzero code.
     */
    public static final JsonObject success(int code, String message) {
        return new JsonObject()
                .put("code", code)
                .put("message", message);
    }

    public static final JsonObject success(String message) {
        return new JsonObject()
                .put("code", 0)
                .put("message", message);
    }

    public static final JsonObject success(String message, JsonObject data) {
        return new JsonObject()
                .put("code", 0)
                .put("message", message)
                .put("data", data);
    }

    /**
     * Carries no "message" key, unlike the message variants; the client reads only "code" and
     * "data".
     */
    public static final JsonObject success(JsonObject data) {
        return new JsonObject()
                .put("code", 0)
                .put("data", data);
    }

    public static final JsonObject success(JsonArray data) {
        return new JsonObject()
                .put("code", 0)
                .put("data", data);
    }

    /**
     * Same shape as success(data), with a plain string as "data".
     */
    public static final JsonObject returnString(String data) {
        return new JsonObject()
                .put("code", 0)
                .put("data", data);
    }

    /**
     * Puts the int directly under "data", with no wrapping object.
     */
    public static final JsonObject returnInt(int data) {
        return new JsonObject()
                .put("code", 0)
                .put("data", data);
    }

    public static final JsonObject fail(String message) {
        return new JsonObject()
                .put("code", 400)
                .put("message", message);
    }

    /**
     * Lets the caller choose the error code instead of the 400 default.
     */
    public static final JsonObject fail(int code, String message) {
        return new JsonObject()
                .put("code", code)
                .put("message", message);
    }
}
