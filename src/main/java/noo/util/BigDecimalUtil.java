/*
 * Converts loosely typed values to BigDecimal and rounds BigDecimals half-up into doubles.
 */
package noo.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtil {

    /**
     * 转为 BigDecimal，null 或空串返回 null
     */
    public static BigDecimal getBigDecimal(Object o) {
        if (o == null) return null;
        if (o instanceof BigDecimal) return (BigDecimal) o;
        String s = o.toString();
        if (S.isBlank(s)) return null;
        // Strings are trimmed before parsing, so " 1.50 " becomes 1.50. Non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(s.trim());
    }

    /**
     * 按 scale 位小数四舍五入
     */
    public static double round(BigDecimal b, int scale) {
        // For example, 2.345 at scale 2 gives 2.35.
        return b.setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
