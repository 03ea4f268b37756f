/*
 * Wraps one shared Jackson ObjectMapper that encodes objects to JSON strings and decodes strings
 * or bytes into a class or a generic type. Jackson exceptions are rethrown as
 * IllegalArgumentException with the cause kept, so callers need no checked catch. The Class
 * overloads delegate to the Type overloads.
 */
package noo.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * 基于 Jackson 的 JSON 编解码
 */
public class Json {

    /**
     * ObjectMapper is thread-safe once configured, so one static instance serves all calls.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static String encode(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON编码失败: " + e.getMessage(), e);
        }
    }

    /**
     * Indents the output with Jackson's default pretty printer.
     */
    static String encodePrettily(Object obj) {
        try {
            return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON编码失败: " + e.getMessage(), e);
        }
    }

    public static <T> T decodeValue(String str, Class<T> clazz) {
        return decodeValue(str, (Type) clazz);
    }

    /** 按泛型类型解码，如 List<JsonObject> */
    public static <T> T decodeValue(String str, Type type) {
        try {
            // constructType turns any Type, including a parameterized one such as
            // List<JsonObject>, into a JavaType that keeps the element type.
            return mapper.readValue(str, mapper.constructType(type));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("JSON解码失败: " + e.getMessage(), e);
        }
    }

    public static <T> T decodeValue(byte[] bytes, Type type) {
        try {
            return mapper.readValue(bytes, mapper.constructType(type));
        } catch (IOException e) {
            throw new IllegalArgumentException("JSON解码失败: " + e.getMessage(), e);
        }
    }

    public static <T> T decodeValue(byte[] bytes, Class<T> clazz) {
        return decodeValue(bytes, (Type) clazz);
    }
}
