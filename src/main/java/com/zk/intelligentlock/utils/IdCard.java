/*
 * One static check tests length and digits, the check digit for 18-digit numbers, the province
 * code, then the birth date, returning false at the first failure.
 */
package com.zk.intelligentlock.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号码验证: 18 digits (the last may be X) with the ISO 7064 MOD 11-2 check digit, or the
 * old 15-digit form; the first two digits are a province code and the birth date must exist.
 */
public class IdCard {

    private static final List<String> PROVINCES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
            "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean IDCardValidate(String IDStr) throws ParseException {
        String birthday;
        if (IDStr.length() == 18) {
            if (!IDStr.substring(0, 17).matches("[0-9]{17}")) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Weighted sum of the first 17 digits; sum % 11 indexes CHECK_CODES, so a sum of
                // 189 gives 189 % 11 = 2 and the check character X.
                sum += (IDStr.charAt(i) - '0') * WEIGHTS[i];
            }
            // toUpperCase lets a lowercase x match the X check code.
            if (Character.toUpperCase(IDStr.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return false;
            }
            birthday = IDStr.substring(6, 14);
        } else if (IDStr.length() == 15) {
            if (!IDStr.matches("[0-9]{15}")) {
                return false;
            }
            // The 15-digit form stores a two-digit year, so its six birth digits are read as a
            // date in the 1900s.
            birthday = "19" + IDStr.substring(6, 12);
        } else {
            return false;
        }
        if (!PROVINCES.contains(IDStr.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing makes an impossible date such as 19990230 throw ParseException,
        // which the caller gets instead of false.
        format.setLenient(false);
        Date date = format.parse(birthday);
        return !date.after(new Date()) && Integer.parseInt(birthday.substring(0, 4)) >= 1900;
    }
}
