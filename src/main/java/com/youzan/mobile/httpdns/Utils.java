/*
 * Counts null, empty and whitespace-only strings as empty, since trim runs before the length
 * check.
 */
package com.youzan.mobile.httpdns;

final class Utils {

    public static boolean isStringEmpty(String str) {
        return str == null || str.trim().length() < 1;
    }
}
