/*
 * Replaces each named column's value with its share of the column total, rounded to four decimals.
 * processRow adds every untagged row's value into colSum. end then rewrites all rows of the array,
 * tagged ones included, as value divided by that total. A missing value counts as 0.0.
 */
package noo.data;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.util.BigDecimalUtil;

/**
 * 占比运算
 *
 */
public class PercentUnit implements IProcessUnit {
	private String[] colNames; // 要运算的列名数组
	/**
	 * Keyed by column name; before does not clear it, so totals keep growing if one instance
	 * transforms more than one array.
	 */
	private Map<String, BigDecimal> colSum; // 列名/指定列的和(循环累加)

	public PercentUnit(String... colNames) {
		this.colNames = colNames;
		this.colSum = new HashMap<>();
	}

	@Override
	public void before(JsonArray ja) {

	}

	@Override
	public void processRow(JsonObject j) {
		for (String col : this.colNames) {
			Double d = j.getDouble(col, 0.0);
			addColValue(col, d);
		}
	}

	@Override
	public void end(JsonArray ja) {
		ja.forEachJsonObject(j -> {
			for (String col : this.colNames) {
				Double d = j.getDouble(col, 0.0);
				j.put(col, cacuPercent(col, d));
			}
		});
	}

	/**
	 * 计算占比
	 * 
	 * @param colName
	 *            指定列名称
	 * @param value
	 *            当前行指定列值
	 * @return
	 */
	private double cacuPercent(String colName, Double value) {
		BigDecimal sum = colSum.get(colName); // 该列合计部分
		// A column whose total is zero, or which was never summed, yields 0.0 for every row, so no
		// division by zero happens.
		if (sum == null || sum.compareTo(BigDecimal.ZERO) == 0) {
			return 0.0;
		} else {
			// Uses scale 4 with HALF_UP: in main, column b sums to 100, so 10 becomes 0.1000 and
			// 50 becomes 0.5000.
			BigDecimal result = new BigDecimal(value).divide(sum, 4, RoundingMode.HALF_UP);
			return BigDecimalUtil.round(result, 4);
		}
	}

	private void addColValue(String colName, Double value) {
		BigDecimal sum = colSum.get(colName);
		if (sum == null) {
			colSum.put(colName, new BigDecimal(value));
		} else {
			colSum.put(colName, IProcessUnit.add(sum, new BigDecimal(value)));
		}
	}

	public static void main(String[] args) {
		JsonObject a1 = new JsonObject("{\"a\":0,\"b\":10}");
		JsonObject a2 = new JsonObject("{\"a\":3.1,\"b\":20}");
		JsonObject a3 = new JsonObject("{\"a\":3.4,\"b\":20}");
		JsonObject a4 = new JsonObject("{\"a\":2.3,\"b\":50}");

		JsonArray jary = new JsonArray();
		jary.add(a1).add(a2).add(a3).add(a4);
		PercentUnit p = new PercentUnit("a", "b");
		DataSet ds = new DataSet();
		ds.addUnit(p);
		ds.transform(jary);
		System.out.println(jary.encodePrettily());
	}
}
