/*
 * Robolectric tests for TextUtil's format checks on mainland ID card numbers, mobile numbers,
 * landlines and email addresses. Each check is given valid and invalid samples, including wrong
 * lengths, bad separators and empty input.
 */
package com.sellavel.workscoming.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextUtilTest {

    @Test
    public void idCardNeedsEighteenCharactersARealBirthdayAndTheRightCheckCode() {
        // The last character is the check code, and both upper- and lower-case x are accepted for
        // it.
        assertTrue(TextUtil.checkIDCard("11010519491231002X"));
        assertTrue(TextUtil.checkIDCard("11010519491231002x"));
        // same number with a wrong check code
        assertFalse(TextUtil.checkIDCard("110105194912310021"));
        // 31 February, with a matching check code
        assertFalse(TextUtil.checkIDCard("110105194902310026"));
        // Seventeen characters fail on length alone.
        assertFalse(TextUtil.checkIDCard("11010519491231002"));
        assertFalse(TextUtil.checkIDCard(""));
        // Null is rejected rather than throwing.
        assertFalse(TextUtil.checkIDCard(null));
    }

    @Test
    public void mobileIsElevenDigitsStartingWithOneAndThreeToNine() {
        assertTrue(TextUtil.checkMobile("13800138000"));
        assertTrue(TextUtil.checkMobile("19912345678"));
        // The second digit 2 lies outside 3 to 9.
        assertFalse(TextUtil.checkMobile("12800138000"));
        assertFalse(TextUtil.checkMobile("1380013800"));
        // Spaces are not stripped, so grouped digits fail.
        assertFalse(TextUtil.checkMobile("138 0013 8000"));
        assertFalse(TextUtil.checkMobile(""));
    }

    @Test
    public void landlineAndEmailFollowTheirUsualForms() {
        assertTrue(TextUtil.checkTel("010-12345678"));
        // The area code may follow without a hyphen.
        assertTrue(TextUtil.checkTel("05711234567"));
        // A seven-digit local number with no area code passes.
        assertTrue(TextUtil.checkTel("6543210"));
        // A mobile number is not accepted as a landline.
        assertFalse(TextUtil.checkTel("13800138000"));
        assertFalse(TextUtil.checkTel("12345"));

        assertTrue(TextUtil.checkEmail("someone@example.com"));
        // The domain must contain a dot.
        assertFalse(TextUtil.checkEmail("someone@example"));
        assertFalse(TextUtil.checkEmail("someone.example.com"));
    }
}
