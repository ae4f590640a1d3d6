/*
 * Provides string checks and conversions: emptiness tests, whole-string regex checks for digit
 * strings, signed decimals, integers and money amounts with up to two decimals, BigDecimal
 * parsing, and a dp-to-pixel conversion that rounds the same way as DensityUtil.
 */
package com.galrorio.smartsteward.util;

import android.content.Context;

import java.math.BigDecimal;

public class StringUtils {

    public static boolean isEmpty(Object str) {
        // Any object is tested through its toString(), so a value whose text is empty counts as
        // empty. Whitespace-only text is not empty here; use isBlank for that.
        return str == null || str.toString().length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Digits only, for example "07".
     */
    public static boolean isNumeric(String str) {
        // matches() requires the whole string to match, so signs, spaces and decimal points are
        // rejected. Leading zeros are allowed.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * A signed decimal, for example "-12.5".
     */
    public static boolean isNumber(String str) {
        // A decimal point needs digits on both sides, and only a minus sign is accepted, so 1., .5
        // and +3 are all rejected.
        return str != null && str.matches("-?[0-9]+(\\.[0-9]+)?");
    }

    public static boolean isInteger(String str) {
        return str != null && str.matches("-?[0-9]+");
    }

    /**
     * An amount with at most two decimals, for example "12.50".
     */
    public static boolean isValidMoney(String str) {
        // No sign is allowed and at most two decimals: 12.5 and 12.50 pass, while 12.505 and -1
        // fail.
        return str != null && str.matches("[0-9]+(\\.[0-9]{1,2})?");
    }

    public static BigDecimal toDecimal(Object value) {
        // Null becomes an empty string, so both null and blank input throw NumberFormatException
        // from BigDecimal. Surrounding whitespace is trimmed first: " 3.10 " gives 3.10 with scale
        // 2.
        return new BigDecimal(toStr(value).trim());
    }

    public static BigDecimal toNumber(Object value) {
        return toDecimal(value);
    }

    public static String toStr(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
