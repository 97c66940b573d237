package com.common.utils.utils;

import java.util.regex.Pattern;

/**
 * Input checks for mainland China phone numbers and resident ID card numbers.
 */
public class Validator {
    /**
     * 11 digits starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 15 digits (old cards) or 17 digits plus a digit or X (18-digit cards).
     */
    private static final Pattern ID_CARD = Pattern.compile("(^\\d{15}$)|(^\\d{17}[\\dXx]$)");

    private Validator() {
    }

    public static boolean isMobile(String mobile) {
        // null is rejected. matches() needs the whole string to match, so spaces or a +86 prefix
        // fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isIDCard(String idCard) {
        // Checks only length and characters; a lowercase x is accepted as well.
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }
}
