/*
 * Checks that PercentUnit, run through DataSet.transform, replaces each listed column by its share
 * of that column's total. Shares are compared to four decimals, and a zero total gives 0.
 */
package noo.data;

import static org.junit.jupiter.api.Assertions.*;

import noo.json.JsonArray;
import noo.json.JsonObject;

import org.junit.jupiter.api.Test;

class PercentUnitTest {

	@Test
	void columnsBecomeTheirShareOfTheTotal() {
		JsonArray jary = new JsonArray();
		jary.add(new JsonObject("{\"a\":0,\"b\":10}")).add(new JsonObject("{\"a\":3.1,\"b\":20}"))
				.add(new JsonObject("{\"a\":3.4,\"b\":20}")).add(new JsonObject("{\"a\":2.3,\"b\":50}"));
		DataSet ds = new DataSet();
		ds.addUnit(new PercentUnit("a", "b"));
		ds.transform(jary);
		// Column a totals 8.8: 3.1/8.8 = 0.35227 gives 0.3523, 3.4/8.8 gives 0.3864 and 2.3/8.8
		// gives 0.2614. Column b totals 100, so 10 becomes 0.1.
		double[] a = { 0.0, 0.3523, 0.3864, 0.2614 };
		double[] b = { 0.1, 0.2, 0.2, 0.5 };
		for (int i = 0; i < 4; i++) {
			assertEquals(a[i], jary.getJsonObject(i).getDouble("a", -1.0));
			assertEquals(b[i], jary.getJsonObject(i).getDouble("b", -1.0));
		}
	}

	@Test
	void zeroTotalGivesZero() {
		// The second row has no a at all; with a total of 0 it still receives a = 0.0, not the -1
		// default.
		JsonArray jary = new JsonArray().add(new JsonObject("a", 0)).add(new JsonObject());
		DataSet ds = new DataSet();
		ds.addUnit(new PercentUnit("a"));
		ds.transform(jary);
		assertEquals(0.0, jary.getJsonObject(1).getDouble("a", -1.0));
	}
}
