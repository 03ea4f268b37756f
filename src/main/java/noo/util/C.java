/*
 * Small helpers that split strings into ordered sets and generate random identifiers.
 */
package noo.util;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 集合及通用工具
 */
public class C {

    /**
     * 按分隔符拆分为集合，字符串为空时返回 null
     */
    public static Set<String> split2Set(String s, String separator) {
        if (S.isBlank(s)) return null;
        Set<String> set = new LinkedHashSet<>();
        // The separator is a regular expression. Blank pieces are dropped and a duplicate keeps
        // its first position, so "a, b,,a" split on "," gives [a, b].
        for (String p : s.split(separator)) {
            if (S.isNotBlank(p)) set.add(p.trim());
        }
        return set;
    }

    public static String uid() {
        // Yields 32 hex characters: a random UUID without its hyphens.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
