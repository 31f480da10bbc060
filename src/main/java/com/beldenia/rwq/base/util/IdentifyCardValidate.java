/*
 * Checks an ID card number step by step and stops at the first failure: length, digits in the
 * body, the two-digit area prefix, the birth date, and, for 18-digit numbers, the weighted check
 * character. Each failing step returns its own message.
 */
package com.beldenia.rwq.base.util;

import java.util.Calendar;

/**
 * 居民身份证号码校验 (GB 11643): 长度, 地区码, 出生日期, 校验码
 */
public class IdentifyCardValidate {

    /**
     * 省级地区码
     */
    private static final String[] AREA_CODES = {"11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
            "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};

    /**
     * 前17位的加权因子
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 加权和除以11的余数对应的校验码
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验身份证号码
     *
     * @param idCard 15位或18位号码, 18位的末位为数字或大写X
     * @return 号码有效时原样返回号码, 否则返回错误信息
     */
    public static String validate_effective(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位";
        }
        // For 18 characters only the first 17 must be digits, since the last may be X; a
        // 15-character number must be all digits.
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!isDigits(body)) {
            return idCard.length() == 18 ? "身份证号码前17位应该都为数字" : "15位身份证号码应该都为数字";
        }

        boolean areaValid = false;
        for (String code : AREA_CODES) {
            if (code.equals(idCard.substring(0, 2))) {
                areaValid = true;
                break;
            }
        }
        if (!areaValid) {
            return "身份证地区编码错误";
        }

        // A 15-digit number holds a two-digit year, read as 19xx, so "850312" becomes "19850312".
        // An 18-digit number carries all eight date digits at indexes 6 to 13.
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        int year = Integer.parseInt(birth.substring(0, 4));
        int month = Integer.parseInt(birth.substring(4, 6));
        int day = Integer.parseInt(birth.substring(6, 8));
        Calendar now = Calendar.getInstance();
        if (year < 1900 || month < 1 || month > 12) {
            return "身份证出生日期无效";
        }
        Calendar birthday = Calendar.getInstance();
        birthday.clear();
        birthday.set(year, month - 1, 1);
        // getActualMaximum gives the real month length, so 30 February is rejected and 29 February
        // passes only in leap years.
        if (day < 1 || day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return "身份证出生日期无效";
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        if (birthday.after(now)) {
            return "身份证出生日期不在有效范围";
        }

        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            // The weighted sum mod 11 picks the expected last character. If the first 17 digits
            // were all 1, the sum is 100, 100 % 11 = 1, and the last character must be '0'. Only
            // an uppercase X can match the X entry.
            if (idCard.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return idCard;
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }
}
