/*
 * Tests StringUtil.isEmpty, which treats null, the empty string and the exact lowercase text
 * "null" as empty, and everything else, whitespace included, as not empty.
 */
package com.sellavel.workscoming.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void nullEmptyAndTheTextNullAreEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // a JSON null read with optString
        assertTrue(StringUtil.isEmpty("null"));
    }

    @Test
    public void anyOtherTextIsNotEmpty() {
        // Whitespace is not trimmed, so a single space counts as text.
        assertFalse(StringUtil.isEmpty(" "));
        assertFalse(StringUtil.isEmpty("0"));
        // The match on "null" is case-sensitive.
        assertFalse(StringUtil.isEmpty("Null"));
        assertFalse(StringUtil.isEmpty("张三"));
    }
}
