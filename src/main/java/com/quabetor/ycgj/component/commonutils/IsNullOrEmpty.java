package com.quabetor.ycgj.component.commonutils;

import java.util.List;

/**
 * Null and emptiness checks. A string counts as empty when it is null, has no characters or is
 * the text "null" (what a missing JSON value prints as).
 */
public class IsNullOrEmpty {

    public static boolean checkIsStringIsNull(String str) {
        // Whitespace-only text counts as not empty, and so do other casings such as "NULL".
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static boolean checkIsStringNotNull(String str) {
        return !checkIsStringIsNull(str);
    }

    public static boolean checkListIsNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean checkListNotNull(List<?> list) {
        return !checkListIsNull(list);
    }

    /**
     * A null check only; an object whose fields are all unset still passes.
     */
    public static boolean checkBeanNotNull(Object bean) {
        return bean != null;
    }
}
