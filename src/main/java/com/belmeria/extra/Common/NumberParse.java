package com.belmeria.extra.Common;

public class NumberParse {

    /**
     * 带默认值解析数字
     *
     * @param value
     * @param def
     * @return
     */
    public static int parseInt(String value, int def) {
        // Any failure, including null, surrounding spaces, decimals like "1.5" or values outside
        // the int range, returns def instead of throwing.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 不带默认值解析数字
     *
     * @param value
     * @return
     */
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * 带默认值解析数字
     *
     * @param value
     * @param def
     * @return
     */
    public static float parseFloat(String value, float def) {
        try {
            // Unlike Integer.parseInt, Float.parseFloat ignores leading and trailing whitespace
            // and accepts "NaN" and "Infinity".
            return Float.parseFloat(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 不带默认值解析数字
     *
     * @param value
     * @return
     */
    public static float parseFloat(String value) {
        return parseFloat(value, 0);
    }

    /**
     * 带默认值解析数字
     *
     * @param value
     * @param def
     * @return
     */
    public static Long parseLong(String value, Long def) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 不带默认值解析数字
     *
     * @param value
     * @return
     */
    public static Long parseLong(String value) {
        // The default is a boxed 0. A caller passing a null def gets null back on bad input.
        return parseLong(value, 0l);
    }

}
