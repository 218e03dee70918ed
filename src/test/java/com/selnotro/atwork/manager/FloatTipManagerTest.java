/*
 * Checks that FloatTipManager.INSTANCE takes its shown flag from the overlay permission when
 * refreshFloatTipState runs. It also checks that setFloatTipShown raises the refresh count on
 * every call but sends ACTION_REFRESH_FLOAT_UPDATE_TIP_VIEW only when the value changes. A local
 * receiver counts the broadcasts, and pending main-looper work is run before each count is read.
 */
package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FloatTipManagerTest {

    /**
     * Number of refresh broadcasts received, counted across the whole test.
     */
    private int broadcasts;

    @Test
    public void tipFollowsTheOverlayPermissionAndBroadcastsOnlyOnChange() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("ACTION_REFRESH_FLOAT_UPDATE_TIP_VIEW"));
        FloatTipManager tip = FloatTipManager.INSTANCE;

        // refreshFloatTipState is tried with the permission both off and on; neither call may
        // broadcast, so the count stays 0.
        ShadowSettings.setCanDrawOverlays(false);
        tip.refreshFloatTipState();
        assertFalse(tip.isFloatTipShown());
        ShadowSettings.setCanDrawOverlays(true);
        tip.refreshFloatTipState();
        assertTrue(tip.isFloatTipShown());
        assertEquals(0, broadcasts);

        // Worked case: the flag is true here. Two false calls raise the refresh count by 2 but
        // broadcast once, since only the first one changes the value. The later true call changes
        // it again, which gives the second broadcast.
        int count = tip.getRefreshCount();
        tip.setFloatTipShown(false);
        tip.setFloatTipShown(false);
        // Runs whatever is queued on the main looper before the counts are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(count + 2, tip.getRefreshCount());
        assertEquals(1, broadcasts);
        tip.setFloatTipShown(true);
        ShadowLooper.idleMainLooper();
        assertEquals(2, broadcasts);
    }
}
