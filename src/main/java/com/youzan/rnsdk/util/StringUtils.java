package com.youzan.rnsdk.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {
    /** A dialable number: digits, optionally after a plus sign, with dashes between them. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("\\+?\\d[\\d-]{1,18}\\d");

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Matches the whole string only: 3 to 20 characters after an optional +. "123" matches; "12"
     * and "1-2" don't.
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE_NUMBER.matcher(text).matches();
    }
}
