package com.ue.asf.util;

import java.util.Iterator;
import java.util.List;

/**
 * 字符串辅助方法.
 */
public class StringHelper {

    /** null, or a value whose text is empty. */
    public static boolean isNullOrEmpty(Object value) {
        return value == null || value.toString().length() == 0;
    }

    public static boolean isNotNullAndEmpty(Object value) {
        return !isNullOrEmpty(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Joins the items' text with the separator between them. */
    public static String join(String separator, Iterator<?> items) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        while (items.hasNext()) {
            Object item = items.next();
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }

    public static String join(String separator, List<String> items) {
        return join(separator, items.iterator());
    }

    /** a + separator + b; only the non-empty side when the other one is empty. */
    public static String linkString(String a, String separator, String b) {
        if (isNullOrEmpty(a)) {
            return b == null ? "" : b;
        }
        if (isNullOrEmpty(b)) {
            return a;
        }
        return a + separator + b;
    }
}
