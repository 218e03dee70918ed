/*
 * Checks how DropboxTimeChecker.checkTimeState grades an expiry time against the current clock: 0
 * and a far-off value both give 1, a minute past gives -1, and an hour ahead gives 0.
 */
package com.selnotro.atwork.feature.dropbox;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DropboxTimeCheckerTest {

    @Test
    public void expiryTimeIsInvalidPastOrStillAhead() {
        long now = System.currentTimeMillis();
        assertEquals(1, DropboxTimeChecker.checkTimeState(0L));
        assertEquals(1, DropboxTimeChecker.checkTimeState(9999999999999L));
        assertEquals(-1, DropboxTimeChecker.checkTimeState(now - 60_000L));
        assertEquals(0, DropboxTimeChecker.checkTimeState(now + 3_600_000L));
    }
}
