/*
 * Converts between ID lists and dot strings that start and end with a dot. It converts String
 * arrays and JsonArrays to that form, reads the first or last id, splits back into an integer
 * JsonArray, and converts an array field of a JsonObject in place.
 */
package noo.util;

import noo.json.JsonArray;
import noo.json.JsonObject;

/**
 * 基于点号将ID保存在字符串中的实现。
 * 如数组 [1, 2, 3, 4] 保存为 ".1.2.3.4."。
 *
 * 内部针对 jsonArray 可以与 dotstring 进行转换
 *
 */
public class DotString {

    static public String toDotString(String[] array) {
        if (array == null || array.length == 0) return "";

        // Example: ["1","2","3"] gives ".1.2.3."; elements are joined as given, with no blank
        // check.
        return "." + String.join(".", array) + ".";
    }

    static public String toDotString(JsonArray array) {
        if (array == null || array.size() == 0) return "";

        StringBuilder sb = new StringBuilder();

        // Null elements and elements whose text is blank are skipped, so no empty segment such as
        // ".." is produced.
        array.forEach(obj-> {
            if (obj == null) return;
            String s = obj.toString();
            if (S.isNotBlank(s)) {
                if (sb.length() > 0) sb.append(".");
                sb.append(s);
            }
        });
        // When every element was skipped, the result is "" rather than "..".
        if (sb.length() == 0) return "";

        return "." + sb + ".";
    }

    /**
     * 获取第一个 id
     */
    static public int getFirstPartId(String dotString) {
        // Drops the leading dot and parses up to the next dot: ".12.7." becomes "12.7." and gives
        // 12.
        if (S.isBlank(dotString)) return -1;

        String a = dotString.substring(1);

        return Integer.parseInt(a.substring(0, a.indexOf(".")));
    }

    static public int getLastPartId(String dotString) {
        if (S.isBlank(dotString)) return -1;

        String a = dotString.substring(1);
        // Strips both outer dots, then splits and parses the last piece: ".12.7." becomes "12.7"
        // and gives 7.
        String b = a.substring(0, a.length() - 1);
        String[] c = b.split("\\.");

        return Integer.parseInt(c[c.length - 1]);
    }

    static public JsonArray toIdArray(String dotString) {
        if (S.isBlank(dotString)) return null;

        // Splitting ".1.2." yields a leading empty piece, which the blank check skips; each other
        // piece must parse as an int.
        String[] a = dotString.split("\\.");
        JsonArray b = new JsonArray();

        for (String s: a) {
            if (S.isBlank(s)) continue;
            b.add(Integer.parseInt(s));
        }

        return b;
    }

    static public String trimDot(String dotString) {
        if (S.isBlank(dotString)) return null;

        // Removes the first and last characters, so ".1.2." gives "1.2"; the input is expected to
        // carry both outer dots.
        return dotString.substring(1, dotString.length() - 1);
    }

    /**
     * 将 param 中 key 对应的 JsonArray 转换为 dot string，空数组转换为空字符串
     */
    static public void array2DotString(JsonObject param, String key) {
        Object v = param.getValue(key);
        if (v == null) return;

        // Values that are not JsonArray are left unchanged.
        if (v instanceof JsonArray) {
            if (((JsonArray) v).isEmpty()) param.put(key, "");
            else param.put(key, toDotString((JsonArray) v));
        }
    }
}
