/*
 * Insertion-ordered map wrapper used as the library's JSON object and parameter bag. Getters wrap
 * nested Map and List values into views that share the underlying storage, and the typed getters
 * convert numbers and numeric strings leniently. Jackson reads and writes the backing map
 * directly, and copy builds a deep copy whose nested containers are independent.
 */
package noo.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import noo.exception.NullException;

/**
 * JSON 对象, 基于有序 Map。嵌套的 Map/List 以 JsonObject/JsonArray 的形式读取。
 */
public class JsonObject implements Iterable<Map.Entry<String, Object>> {

    private final Map<String, Object> map;

    public JsonObject() {
        this.map = new LinkedHashMap<>();
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    JsonObject(Map<String, Object> map) {
        // Keeps the given map without copying, so the caller's map and this object share storage.
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    public JsonObject(String json) {
        // Decodes into a LinkedHashMap, so key order follows the JSON text.
        this.map = Json.decodeValue(json, LinkedHashMap.class);
    }

    /**
     * 按 key, value, key, value... 的顺序构造
     */
    public JsonObject(Object... keyValuePairs) {
        this();
        // An odd trailing argument is ignored, and each key must be a String or the cast fails.
        // For example, ("id", 5, "x") yields {id:5}.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            map.put((String) keyValuePairs[i], keyValuePairs[i + 1]);
        }
    }

    @SuppressWarnings("unchecked")
    static Object wrap(Object v) {
        // Scalars and already-wrapped values pass through unchanged, so wrapping twice does
        // nothing extra.
        if (v instanceof Map) {
            return new JsonObject((Map<String, Object>) v);
        }
        if (v instanceof List) {
            return new JsonArray((List<Object>) v);
        }
        return v;
    }

    public JsonObject put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JsonObject putAll(Map<String, Object> m) {
        map.putAll(m);
        return this;
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Object getValue(String key) {
        return wrap(map.get(key));
    }

    public String getString(String key) {
        Object v = getValue(key);
        return v == null ? null : v.toString();
    }

    public Integer getInteger(String key) {
        // Numbers are truncated by intValue, so 2.9 gives 2. Blank text gives null, and other text
        // is trimmed and parsed, throwing NumberFormatException when it is not an integer.
        Object v = map.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v == null || v.toString().isBlank()) {
            return null;
        }
        return Integer.valueOf(v.toString().trim());
    }

    public Integer getInteger(String key, Integer def) {
        Integer v = getInteger(key);
        return v == null ? def : v;
    }

    public Double getDouble(String key, Double def) {
        // Same conversion as getInteger, except that a missing or blank value returns the default.
        Object v = map.get(key);
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v == null || v.toString().isBlank()) {
            return def;
        }
        return Double.valueOf(v.toString().trim());
    }

    public JsonObject getJsonObject(String key) {
        return (JsonObject) getValue(key);
    }

    public JsonArray getJsonArray(String key) {
        return (JsonArray) getValue(key);
    }

    /**
     * 参数不存在或为空时抛出 NullException
     */
    public JsonObject require(String key) {
        Object v = map.get(key);
        if (v == null || v.toString().isBlank()) {
            throw new NullException(key);
        }
        // Returning this lets several required keys be checked in one chain.
        return this;
    }

    @JsonValue
    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * 深拷贝
     */
    public JsonObject copy() {
        JsonObject c = new JsonObject();
        map.forEach((k, v) -> c.put(k, copyValue(v)));
        return c;
    }

    static Object copyValue(Object v) {
        // Wrapping first means raw maps and lists are copied as well. Scalars are returned as they
        // are and stay shared.
        Object w = wrap(v);
        if (w instanceof JsonObject) {
            return ((JsonObject) w).copy();
        }
        if (w instanceof JsonArray) {
            return ((JsonArray) w).copy();
        }
        return v;
    }

    @Override
    public Iterator<Map.Entry<String, Object>> iterator() {
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        return new Iterator<>() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public Map.Entry<String, Object> next() {
                Map.Entry<String, Object> e = it.next();
                // Entries are immutable snapshots holding wrapped values, so setValue is
                // unsupported, and so is remove on this iterator.
                return new AbstractMap.SimpleImmutableEntry<>(e.getKey(), wrap(e.getValue()));
            }
        };
    }

    public String encode() {
        return Json.encode(map);
    }

    public String encodePrettily() {
        return Json.encodePrettily(map);
    }

    @Override
    public String toString() {
        return encode();
    }
}
