/*
 * Checks JsonObject and JsonArray. Parsed nested maps and lists come back as JsonObject and
 * JsonArray through getters, iteration and forEach, and edits to them show in the parent. Typed
 * getters convert between strings and numbers, require rejects missing or blank values, copy is
 * deep, and both Spring's Jackson and Json write and read them as plain JSON.
 */
package noo.json;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import noo.exception.NullException;

import org.junit.jupiter.api.Test;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

class JsonTest {

    @Test
    void nestedValuesReadBackAsJsonTypes() {
        JsonObject j = new JsonObject("{\"o\":{\"a\":1},\"l\":[{\"b\":2},\"x\"],\"n\":7}");
        assertEquals(1, j.getJsonObject("o").getInteger("a"));
        assertInstanceOf(JsonObject.class, j.getValue("o"));
        JsonArray l = j.getJsonArray("l");
        assertEquals(2, l.getJsonObject(0).getInteger("b"));
        assertEquals("x", l.getString(1));
        assertInstanceOf(JsonObject.class, l.iterator().next());
        j.forEach(e -> {
            if (e.getKey().equals("o")) assertInstanceOf(JsonObject.class, e.getValue());
        });
        // Editing the returned child changes the one held in the parent, as the encode at 811
        // shows.
        l.getJsonObject(0).put("c", 3);
        assertEquals("{\"b\":2,\"c\":3}", j.getJsonArray("l").getJsonObject(0).encode());
    }

    @Test
    void typedGettersConvert() {
        JsonObject j = new JsonObject("id", 12, "s", "34", "d", "2.5", "blank", " ");
        assertEquals("12", j.getString("id"));
        // "34" reads as 34 and 12 reads as "12". A missing or blank value returns the default,
        // while "abc" throws NumberFormatException.
        assertEquals(34, j.getInteger("s"));
        assertEquals(-1, j.getInteger("missing", -1));
        assertEquals(-1, j.getInteger("blank", -1));
        assertEquals(2.5, j.getDouble("d", 0.0));
        assertEquals(12.0, j.getDouble("id", 0.0));
        assertThrows(NumberFormatException.class, () -> new JsonObject("x", "abc").getInteger("x"));
    }

    @Test
    void requireRejectsMissingOrBlank() {
        JsonObject j = new JsonObject("a", "v", "b", "");
        j.require("a");
        NullException e = assertThrows(NullException.class, () -> j.require("b"));
        // The NullException raised for a blank value carries code "400".
        assertEquals("400", e.getCode());
        assertThrows(NullException.class, () -> j.require("c"));
    }

    @Test
    void copyIsDeep() {
        JsonObject j = new JsonObject("{\"o\":{\"a\":1},\"l\":[1]}");
        // Changes to the nested object, the list and the top level of c all leave j unchanged.
        JsonObject c = j.copy();
        c.getJsonObject("o").put("a", 2);
        c.getJsonArray("l").add(2);
        c.remove("o");
        assertEquals("{\"o\":{\"a\":1},\"l\":[1]}", j.encode());
    }

    @Test
    void jacksonWritesPlainJsonAndDecodes() throws Exception {
        JsonObject j = new JsonObject("a", new JsonObject("b", new JsonArray().add(1).add("s")));
        // Spring's default mapper writes JsonObject as a plain nested object.
        String springJson = Jackson2ObjectMapperBuilder.json().build().writeValueAsString(Map.of("x", j));
        assertEquals("{\"x\":{\"a\":{\"b\":[1,\"s\"]}}}", springJson);
        // Decoding bytes into JsonObject also gives JsonObject and JsonArray for the nested
        // values.
        JsonObject back = Json.decodeValue(j.encode().getBytes(), JsonObject.class);
        assertEquals("s", back.getJsonObject("a").getJsonArray("b").getString(1));
        assertEquals(2, Json.decodeValue("[1,{\"a\":2}]", JsonArray.class).getJsonObject(1).getInteger("a"));
        assertTrue(j.encodePrettily().contains("\n"));
    }
}
