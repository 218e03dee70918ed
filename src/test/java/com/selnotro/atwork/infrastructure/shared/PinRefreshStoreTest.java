/*
 * Stores a pin refresh time while u1 is logged in and shows that it is kept per user. u2 sees -1
 * for the same key, u1 sees 100 again after logging back in, and a key that was never set gives
 * -1.
 */
package com.selnotro.atwork.infrastructure.shared;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinRefreshStoreTest {

    @Test
    public void eachLoggedInUserKeepsTheirOwnRefreshTimes() {
        Application app = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(app, "t1", "", "u1", "d1");
        // The time is stored for the user logged in by the line above.
        PinRefreshStore.setPinRefreshTime(app, "s1", 100L);

        LoginUserInfo.getInstance().setLoginToken(app, "t2", "", "u2", "d1");
        assertEquals(-1L, PinRefreshStore.getPinRefreshTime(app, "s1"));

        LoginUserInfo.getInstance().setLoginToken(app, "t1", "", "u1", "d1");
        assertEquals(100L, PinRefreshStore.getPinRefreshTime(app, "s1"));
        assertEquals(-1L, PinRefreshStore.getPinRefreshTime(app, "s2"));
    }
}
