/*
 * Defines the step that DataSet calls in each phase; tagged rows are ignored unless processFlagRow
 * is overridden.
 */
package noo.data;

import java.math.BigDecimal;

import noo.json.JsonArray;
import noo.json.JsonObject;
import noo.util.BigDecimalUtil;

public interface IProcessUnit {

	default void processFlagRow(JsonObject fl) {

	}

	/**
	 * Returns b unchanged when o converts to null.
	 */
	static BigDecimal add(BigDecimal b, Object o) {
		BigDecimal a = BigDecimalUtil.getBigDecimal(o);
		if (a == null) {
			return b;
		} else {
			return b.add(a);
		}
	}

	void before(JsonArray ja);

	void processRow(JsonObject jo);

	/**
	 * 末尾处理过程
	 * 
	 * @param ja
	 */
	void end(JsonArray ja);
}
