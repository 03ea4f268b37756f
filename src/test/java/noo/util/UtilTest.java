/*
 * Tests DotString conversions between id lists and dot-wrapped strings such as ".1.2.3.". It also
 * tests Tuple's typed getters and counters.
 */
package noo.util;

import static org.junit.jupiter.api.Assertions.*;

import noo.json.JsonArray;
import noo.json.JsonObject;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void dotString() {
        assertEquals(".1.2.3.", DotString.toDotString(new String[] { "1", "2", "3" }));
        // An empty array gives "", not a lone dot.
        assertEquals("", DotString.toDotString(new String[0]));
        // Null elements are skipped, so [4,null,5] becomes ".4.5.".
        assertEquals(".4.5.", DotString.toDotString(new JsonArray().add(4).add(null).add(5)));
        assertEquals(7, DotString.getFirstPartId(".7.8.9."));
        assertEquals(9, DotString.getLastPartId(".7.8.9."));
        // An empty string has no id part, so -1 is returned.
        assertEquals(-1, DotString.getFirstPartId(""));
        assertEquals("[7,8]", DotString.toIdArray(".7.8.").encode());
        assertEquals("7.8", DotString.trimDot(".7.8."));
        JsonObject p = new JsonObject("ids", new JsonArray().add(1).add(2), "none", new JsonArray());
        // array2DotString replaces the array value in place with its dot string, and an empty
        // array becomes "".
        DotString.array2DotString(p, "ids");
        DotString.array2DotString(p, "none");
        assertEquals("{\"ids\":\".1.2.\",\"none\":\"\"}", p.encode());
    }

    @Test
    void tuple() {
        Tuple t = new Tuple("a", 2);
        assertEquals("a", t.getA(String.class));
        // B starts at 2 and 2+3 gives 5.
        assertEquals(5, t.incrB(3));
        // An unset C counts as 0, so adding 4 gives 4.
        assertEquals(4, t.incrC(4));
        assertEquals(0, new Tuple().intA());
        // A stored value of the wrong type throws ClassCastException rather than returning null.
        assertThrows(ClassCastException.class, () -> t.getA(Integer.class));
    }
}
