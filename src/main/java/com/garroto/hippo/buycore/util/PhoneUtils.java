package com.garroto.hippo.buycore.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/** Checks a contact phone number entered on the checkout page. */
public final class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern PHONE = Pattern.compile("^[0-9+\\-*]{5,20}$");

    private PhoneUtils() {
    }

    /** A mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }

    /** Any phone number: 5 to 20 digits, with +, - or a masked * allowed. */
    public static boolean isValid(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }
}
