/*
 * Drives registered processing units over a JSON array: every unit's before, then each row in
 * array order through every unit, then every unit's end.
 */
package noo.data;

import java.util.ArrayList;
import java.util.List;

import noo.json.JsonArray;
import noo.json.JsonObject;

public class DataSet {
	private List<IProcessUnit> unit = new ArrayList<>();

	public void addUnit(IProcessUnit u) {
		unit.add(u);
	}

	public void transform(JsonArray ja) {
		if (unit.isEmpty()) {
			return;
		}
		// 初始化
		unit.forEach(u -> u.before(ja));
		// 迭代计算
		ja.forEachJsonObject(jo -> {
			// 处理组合行
			int i = jo.getInteger(RowTag.TAG_ROW_CUE, -1);
			// A row counts as tagged when RowTag.TAG_ROW_CUE holds any integer other than -1; an
			// absent tag reads as -1.
			if (i != -1) {
				unit.forEach(u -> u.processFlagRow(jo));
			} else { // 普通行
				unit.forEach(u -> u.processRow(jo));
			}
		});
		// 结算
		unit.forEach(u -> u.end(ja));
	}
}
