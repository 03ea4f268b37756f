/*
 * List-backed JSON array. Read methods wrap nested Map and List values as JsonObject and JsonArray
 * views over the same objects, so changes made through a view write through to this array. Jackson
 * serializes the list directly and can build an instance from a decoded list.
 */
package noo.json;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * JSON 数组, 基于 List。嵌套的 Map/List 以 JsonObject/JsonArray 的形式读取。
 */
public class JsonArray implements Iterable<Object> {

    @JsonValue
    private final List<Object> list;

    public JsonArray() {
        this.list = new ArrayList<>();
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    JsonArray(List<Object> list) {
        // Keeps the given list without copying, so the caller's list and this array share storage.
        this.list = list;
    }

    public JsonArray add(Object value) {
        list.add(value);
        return this;
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public String getString(int i) {
        // Other values use toString, so a nested object comes back as its JSON text.
        Object v = JsonObject.wrap(list.get(i));
        return v == null ? null : v.toString();
    }

    public JsonObject getJsonObject(int i) {
        // Throws ClassCastException when the element is neither a Map nor a JsonObject.
        return (JsonObject) JsonObject.wrap(list.get(i));
    }

    public void forEachJsonObject(Consumer<JsonObject> c) {
        for (int i = 0; i < list.size(); i++) {
            c.accept(getJsonObject(i));
        }
    }

    JsonArray copy() {
        JsonArray c = new JsonArray();
        // Goes through copyValue, so nested containers are copied too and no longer shared.
        list.forEach(v -> c.add(JsonObject.copyValue(v)));
        return c;
    }

    @Override
    public Iterator<Object> iterator() {
        return list.stream().map(JsonObject::wrap).iterator();
    }

    public String encode() {
        return Json.encode(list);
    }

    public String encodePrettily() {
        return Json.encodePrettily(list);
    }

    @Override
    public String toString() {
        return encode();
    }
}
