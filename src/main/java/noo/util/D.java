/*
 * Formats a date as year-month-day in the JVM's default time zone, creating a new formatter on
 * each call.
 */
package noo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class D {

    /**
     * 日期格式化为 yyyy-MM-dd
     */
    public static String strDT(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }
}
