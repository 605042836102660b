/*
 * Runs the checks in order and stops at the first one that fails, recording a message in
 * codeError: length, then character pattern, then the two-digit region prefix, then a real
 * non-future date in characters 7 to 14, then the weighted check character. The message stays
 * until the next verify call, which makes one instance unfit for use by several threads at once.
 */
package com.evtevia.view.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks an 18-character mainland resident ID number; getCodeError tells why the last check failed.
 */
public class IDCard {
    /**
     * The surrounding commas make the lookup match only a whole two-digit entry.
     */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private String codeError = "";

    public boolean verify(String code) {
        if (code == null || code.length() != 18) {
            codeError = "身份证号码长度应为18位";
            return false;
        }
        // Upper-casing lets a trailing lowercase "x" pass as "X".
        code = code.toUpperCase(Locale.US);
        if (!code.matches("\\d{17}[0-9X]")) {
            codeError = "身份证号码前17位应为数字，最后一位应为数字或X";
            return false;
        }
        if (!PROVINCES.contains("," + code.substring(0, 2) + ",")) {
            codeError = "身份证号码地区编码错误";
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects impossible dates such as "20230230" instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(code.substring(6, 14));
            if (birthday.after(new Date())) {
                codeError = "身份证号码出生日期不能晚于今天";
                return false;
            }
        } catch (ParseException e) {
            codeError = "身份证号码出生日期无效";
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code.charAt(i) - '0') * WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight and the sum is reduced mod 11 to
        // index CHECK_CODES. A sum of 123 gives 123 % 11 = 2, so the last character must be
        // CHECK_CODES[2].
        if (code.charAt(17) != CHECK_CODES[sum % 11]) {
            codeError = "身份证号码校验位错误，不是有效的身份证号码";
            return false;
        }
        codeError = "";
        return true;
    }

    public String getCodeError() {
        return codeError;
    }
}
