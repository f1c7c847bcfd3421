/*
 * Static helpers: null-or-empty checks for arrays and strings, and a positional {} formatter.
 */
package com.qb.adsdk.filter;

/**
 * 字符串工具类
 */
public class Strings {
    private Strings() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Fills each "{}" with the next argument, for example ("a {} b {}", 1, 2) gives "a 1 b 2".
     * Placeholders beyond the arguments stay as they are.
     */
    public static String format(String format, Object[] args) {
        StringBuilder builder = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            // Arguments beyond the placeholders are dropped: ("a {}", 1, 2) breaks here at the
            // second argument and gives "a 1".
            if (at < 0) {
                break;
            }
            builder.append(format, from, at).append(arg);
            from = at + 2;
        }
        // Appends everything after the last filled placeholder, including any placeholders left
        // unfilled.
        return builder.append(format.substring(from)).toString();
    }
}
