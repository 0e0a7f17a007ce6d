/*
 * Checks whether a string is empty, with one strict check and one lenient check for values that
 * come from web pages.
 */
package com.melrelix.authentication.utils;

/**
 * Description：字符串工具类</br>
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 页面传来的值：空白、"null"、"undefined" 也视为空。
     */
    public static boolean isEmptyPageValue(String str) {
        if (isEmpty(str)) {
            return true;
        }
        String s = str.trim();
        // Trimming first means "  null " and "UNDEFINED" both count as empty, since the comparison
        // ignores case.
        return s.length() == 0 || "null".equalsIgnoreCase(s) || "undefined".equalsIgnoreCase(s);
    }
}
