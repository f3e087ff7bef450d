/*
 * Checks how CountFormatter displays counts. Numbers below ten thousand stay as plain digits, and
 * larger ones become 万 or 亿 with one decimal that is cut off, not rounded.
 */
package com.tencent.fifteen.publicLib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountFormatterTest {

    @Test
    public void countsAboveTenThousandKeepOneTruncatedDecimal() {
        assertEquals("9999", CountFormatter.formatCount(9999));
        assertEquals("1.5万", CountFormatter.formatCount(15300));
        // 20999 is 2.0999万; truncation leaves 2.0, and the trailing .0 is dropped.
        assertEquals("2万", CountFormatter.formatCount(20999));
        assertEquals("1.2亿", CountFormatter.formatCount(123456789));
    }

    @Test
    public void theTextNullCountsAsEmpty() {
        assertTrue(CountFormatter.isEmptyOrNull("Null"));
    }
}
