package com.ralvevan.android.hzbjz.util;

import java.util.regex.Pattern;

/**
 * Input checks for sign-in, sign-up and account forms.
 */
public final class ValidationUtils {
    /** Mainland mobile: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    /** Printable ASCII without spaces. */
    private static final Pattern PWD_CHARS = Pattern.compile("[\\x21-\\x7e]+");
    private static final int PWD_MIN = 6;
    private static final int PWD_MAX = 16;

    private ValidationUtils() {
    }

    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * The login name is the mobile number.
     */
    public static boolean checkLoginName(String loginName) {
        return checkMobile(loginName);
    }

    public static boolean checkPwdLength(String pwd) {
        return pwd != null && pwd.length() >= PWD_MIN && pwd.length() <= PWD_MAX;
    }

    /**
     * Length 6–16 and letters, digits or symbols only (no spaces or other characters).
     */
    public static boolean checkPwd(String pwd) {
        return checkPwdLength(pwd) && PWD_CHARS.matcher(pwd).matches();
    }
}
