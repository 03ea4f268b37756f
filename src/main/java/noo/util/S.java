/*
 * Null-tolerant blank checks and joining for strings.
 */
package noo.util;

import java.util.Collection;

/**
 * 字符串工具
 */
public class S {

    public static boolean isBlank(String s) {
        // Strings made only of whitespace also count as blank.
        return s == null || s.isBlank();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static String joinString(Collection<?> c, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object o : c) {
            // The separator goes only between elements. Null elements appear as "null", and an
            // empty collection yields an empty string.
            if (sb.length() > 0) sb.append(separator);
            sb.append(o);
        }
        return sb.toString();
    }
}
