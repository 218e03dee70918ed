package com.selnotro.atwork.infrastructure.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what a user types: a mobile number (11 digits, 1 then 3-9, as the register screen's
 * "+86" prefix implies), a phone number (a mobile, or digits with an area code and "-" or spaces),
 * an email address, emoji in a name, and an id that may go into a request.
 */
public class MobileFormatUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9 \\-]{4,18}[0-9]$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    public static boolean isValidMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isMobile(String text) {
        return isValidMobile(text);
    }

    public static boolean isValidPhone(String text) {
        return isValidMobile(text) || (text != null && PHONE.matcher(text).matches());
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return isValidEmail(text);
    }

    /** True when the text holds an emoji or other pictograph (a surrogate pair or a symbol-other character). */
    public static boolean containsEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL) {
                return true;
            }
        }
        return false;
    }

    /** An id that may be sent: not empty, and no white space in it. */
    public static boolean isValid(String id) {
        return !TextUtils.isEmpty(id) && !Pattern.compile("\\s").matcher(id).find();
    }
}
