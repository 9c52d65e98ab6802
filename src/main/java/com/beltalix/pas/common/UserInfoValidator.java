/*
 * Checks phone numbers, passwords and e-mail addresses against fixed patterns; each check returns
 * false for null instead of throwing.
 */
package com.beltalix.pas.common;

import java.util.regex.Pattern;

/**
 * 用户信息格式校验：手机号、密码、电子邮箱
 */
public class UserInfoValidator {

    /**
     * 手机号码：11位数字，1开头，第二位3-9，如 13800000000
     */
    private static final Pattern TELE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 密码：6-20位数字或字母
     */
    private static final Pattern PASSWORD = Pattern.compile("^[0-9A-Za-z]{6,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

    public static boolean validateTeleNumber(String number) {
        return number != null && TELE_NUMBER.matcher(number).matches();
    }

    public static boolean validatePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
