/*
 * Null-aware string helpers, where a string counts as empty when it is null or has length zero.
 */
package com.quabelia.airtellite.util;

public class StringUtils {
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    public static boolean equals(String str1, String str2) {
        // Unlike the emptiness checks, this throws when str1 is null, while a null str2 just gives
        // false.
        return str1.equals(str2);
    }
}
