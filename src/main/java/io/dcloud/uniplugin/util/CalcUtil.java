/*
 * Reads typed values from a map of JS arguments, returning the caller's default when a key is
 * missing. Text comes from toString. Booleans come from "true" or "false" text in any case.
 * Integers come from any Number or numeric text. A font size comes from a level name.
 */
package io.dcloud.uniplugin.util;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 读取JS传入参数的工具类
 */
public class CalcUtil {

    /**
     * 取文本值，没有时为 ""
     */
    public static String getMapValue(Map<String, Object> map, String key) {
        // A missing key or a null value gives "", never null.
        return getMapValue(map, key, "");
    }

    public static String getMapValue(Map<String, Object> map, String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : value.toString();
    }

    /**
     * 取布尔值：布尔或 "true"/"false" 文本
     */
    public static boolean getMapValue(Map<String, Object> map, String key, boolean defaultValue) {
        // With null as the default, a missing key reaches both comparisons as null, both fail, and
        // the default is returned. A Boolean value arrives as the text "true" or "false". Any
        // other text, such as "yes", also gives the default.
        String value = getMapValue(map, key, null);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        return "false".equalsIgnoreCase(value) ? false : defaultValue;
    }

    /**
     * 取整数值：JS数字（Integer、Double、BigDecimal）或数字文本
     */
    public static int getMapIntValue(Map<String, Object> map, String key, int defaultValue) {
        Object value = map.get(key);
        if (value instanceof Number) {
            // intValue truncates, so 2.7 gives 2 and -2.7 gives -2.
            return ((Number) value).intValue();
        }
        try {
            // BigDecimal accepts text such as " 12.9 " once trimmed, giving 12. Text that is not a
            // number throws NumberFormatException and the default is returned.
            return value == null ? defaultValue : new BigDecimal(value.toString().trim()).intValue();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 字号等级（XS、S、M、L、XL、XXL）转字体大小，其他按 M
     */
    public static int getTextSizeByString(String level) {
        // A null level is treated as "M". Any other unknown text, including a lowercase "m", also
        // falls to the default of 14.
        switch (level == null ? "M" : level) {
            case "XS":
                return 10;
            case "S":
                return 12;
            case "L":
                return 16;
            case "XL":
                return 18;
            case "XXL":
                return 20;
            default:
                return 14;
        }
    }
}
