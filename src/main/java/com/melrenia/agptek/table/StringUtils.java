/*
 * A string of spaces is not empty here; only null and length zero are.
 */
package com.melrenia.agptek.table;

public class StringUtils {

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
