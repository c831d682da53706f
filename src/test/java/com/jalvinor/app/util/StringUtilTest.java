/*
 * Pins StringUtil's four input checks at their edges under Robolectric's runner. Each test passes
 * one accepted value, then near-misses just outside it: a length one short or one long, a wrong
 * first character, a forbidden letter, an empty string or a surrogate pair.
 */
package com.jalvinor.app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules that the login, vehicle and invoice jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void mobileIsElevenCharactersStartingWithOne() {
        assertTrue(StringUtil.checkMobile("13800138000"));
        // Ten digits here and twelve below both fail, so the length must be exactly eleven.
        assertFalse(StringUtil.checkMobile("1380013800"));
        assertFalse(StringUtil.checkMobile("138001380001"));
        assertFalse(StringUtil.checkMobile("23800138000"));
    }

    @Test
    public void plateNeedsSevenCharactersWithoutIOrO() {
        assertTrue(StringUtil.checkPlate("浙A12345"));
        assertFalse(StringUtil.checkPlate(""));
        assertFalse(StringUtil.checkPlate("浙A1234"));
        assertFalse(StringUtil.checkPlate("浙AI2345"));
        assertFalse(StringUtil.checkPlate("浙A1o345"));
    }

    @Test
    public void taxNumberIsEightToTwentyCharacters() {
        assertTrue(StringUtil.checkTaxNo("12345678"));
        assertTrue(StringUtil.checkTaxNo("12345678901234567890"));
        // Seven and twenty-one fail while eight and twenty pass, so both bounds are inclusive.
        assertFalse(StringUtil.checkTaxNo("1234567"));
        assertFalse(StringUtil.checkTaxNo("123456789012345678901"));
    }

    @Test
    public void emailRejectsOnlyEmptyAndEmoji() {
        assertTrue(StringUtil.checkEmail("a@b.cn"));
        assertFalse(StringUtil.checkEmail(""));
        assertFalse(StringUtil.checkEmail("a\uD83D\uDE00@b.cn"));
    }
}
