/*
 * Holds the row key that DataSet checks for tagged rows, and the tag values for header and total
 * rows.
 */
package noo.data;

public class RowTag {
	public static final String TAG_ROW_CUE = "__tag__";
	public static final int HEAD_ROW = 0; // 标识行
	public static final int SUM_ROW = 1; // 合计行
}
