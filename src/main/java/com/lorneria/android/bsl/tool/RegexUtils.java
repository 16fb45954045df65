/*
 * Checks whether text is an eleven-digit mobile number, loosely by the leading 1 alone or strictly
 * by the allowed second and third digits; null input gives false.
 */
package com.lorneria.android.bsl.tool;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class RegexUtils {
    /** 1 and ten more digits. */
    private static final Pattern MOBILE_SIMPLE = Pattern.compile("^1\\d{10}$");
    /** The mainland number blocks 13x to 19x. */
    private static final Pattern MOBILE_EXACT = Pattern.compile(
            "^((13[0-9])|(14[5-9])|(15[0-35-9])|(16[2567])|(17[0-8])|(18[0-9])|(19[0-35-9]))\\d{8}$");

    public static boolean isMobileSimple(CharSequence input) {
        return input != null && MOBILE_SIMPLE.matcher(input).matches();
    }

    /**
     * For example, 14412345678 passes the simple check but fails this one, because 14 must be
     * followed by 5 to 9.
     */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
