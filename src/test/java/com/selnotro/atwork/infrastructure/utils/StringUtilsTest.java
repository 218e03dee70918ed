/*
 * Checks that StringUtils counts a Chinese character as two toward length and cutting, and that
 * middle ellipsizing keeps a file name's head, tail and extension.
 */
package com.selnotro.atwork.infrastructure.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void chineseCharactersCountTwiceTowardsLengthsAndCuts() {
        assertEquals(6, StringUtils.getLength("ab中文"));
        // "ab中" weighs 4, and adding 文 would reach 6, which is more than 5, so the cut ends before
        // it.
        assertEquals("ab中...", StringUtils.truncate("ab中文", 5, "..."));
        assertEquals("ab中文", StringUtils.truncate("ab中文", 6, "..."));
    }

    @Test
    public void longFileNamesKeepHeadTailAndExtension() {
        assertEquals("report...2024.pdf", StringUtils.ellipsizeMiddle("report-of-the-year-2024.pdf", 20, 6, 4, 4));
        assertEquals("short.pdf", StringUtils.ellipsizeMiddle("short.pdf", 20, 6, 4, 4));
    }
}
