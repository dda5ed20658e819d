/*
 * Checks how CalcUtil reads loosely typed parameter maps and maps text size levels to numbers.
 * Every reader falls back to a default when a key is absent or its value doesn't fit the type.
 */
package io.dcloud.uniplugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Map;

public class CalcUtilTest {

    /**
     * Mixes Integer, Double, BigDecimal, padded text, plain words, Boolean and upper-case text, as
     * values may arrive from script.
     */
    private static final Map<String, Object> PARAMS = Map.of("int", 12, "double", 12.9, "decimal", new BigDecimal("7.5"),
            "text", " 30 ", "word", "abc", "bool", false, "boolText", "TRUE");

    @Test
    public void numbersArriveAsAnyJsNumberOrText() {
        assertEquals(12, CalcUtil.getMapIntValue(PARAMS, "int", -1));
        // 12.9 gives 12 and 7.5 gives 7, so fractions are cut toward zero, not rounded; " 30 "
        // gives 30 because the text is trimmed.
        assertEquals(12, CalcUtil.getMapIntValue(PARAMS, "double", -1));
        assertEquals(7, CalcUtil.getMapIntValue(PARAMS, "decimal", -1));
        assertEquals(30, CalcUtil.getMapIntValue(PARAMS, "text", -1));
        assertEquals(-1, CalcUtil.getMapIntValue(PARAMS, "word", -1));
        assertEquals(-1, CalcUtil.getMapIntValue(PARAMS, "absent", -1));
    }

    @Test
    public void textAndBooleansFallBackToTheirDefaults() {
        assertEquals("12", CalcUtil.getMapValue(PARAMS, "int"));
        assertEquals("", CalcUtil.getMapValue(PARAMS, "absent"));
        assertNull(CalcUtil.getMapValue(PARAMS, "absent", null));
        assertFalse(CalcUtil.getMapValue(PARAMS, "bool", true));
        // "TRUE" reads as true, so case is ignored; "abc" is not a boolean and yields the default.
        assertTrue(CalcUtil.getMapValue(PARAMS, "boolText", false));
        assertTrue(CalcUtil.getMapValue(PARAMS, "word", true));
        assertFalse(CalcUtil.getMapValue(PARAMS, "absent", false));
    }

    @Test
    public void sizeLevelsGrowAndUnknownLevelsAreM() {
        int previous = 0;
        // Each level must be strictly larger than the previous one; an unknown level equals M.
        for (String level : new String[]{"XS", "S", "M", "L", "XL", "XXL"}) {
            assertTrue(CalcUtil.getTextSizeByString(level) > previous);
            previous = CalcUtil.getTextSizeByString(level);
        }
        assertEquals(CalcUtil.getTextSizeByString("M"), CalcUtil.getTextSizeByString("huge"));
    }
}
