/*
 * Checks that NooForestJsonConverter encodes and decodes JsonObject and JsonArray through JSON
 * text, or through bytes with a charset. It also checks that convertObjectToMap parses a JSON
 * string into a map but returns null for a non-string such as 5.
 */
package noo.json;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class NooForestJsonConverterTest {

    @Test
    void convertsThroughJson() {
        NooForestJsonConverter c = new NooForestJsonConverter();
        assertEquals("{\"a\":[1]}", c.encodeToString(new JsonObject("a", new JsonArray().add(1))));
        JsonObject o = c.convertToJavaObject("{\"a\":{\"b\":2}}", JsonObject.class);
        assertEquals(2, o.getJsonObject("a").getInteger("b"));
        JsonArray a = c.convertToJavaObject("[\"x\"]".getBytes(), JsonArray.class, StandardCharsets.UTF_8);
        assertEquals("x", a.getString(0));
        // The number is expected back as an Integer, so it equals the boxed 3.
        assertEquals(3, c.convertObjectToMap("{\"n\":3}").get("n"));
        assertNull(c.convertObjectToMap(5));
    }
}
