/*
 * Checks the local broadcasts ReceivingStateManager sends as receiving targets start and stop, and
 * the order in which finishing an offline pull sends them. All three actions go into one list in
 * arrival order, so each test asserts on list positions. receivingStates is cleared before each
 * test because the manager is a singleton, and the main looper is idled before anything is read.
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

import com.selnotro.atwork.manager.offline.OfflinePullBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceivingStateManagerTest {

    /**
     * Every intent of the three listened actions, in delivery order.
     */
    private final List<Intent> received = new ArrayList<>();
    private Context context;

    @Before
    public void listen() {
        context = RuntimeEnvironment.getApplication();
        // Clears the singleton's state left by earlier tests, so the size assertion below counts
        // only entries created in this test.
        ReceivingStateManager.getInstance().receivingStates.clear();
        IntentFilter filter = new IntentFilter("DATA_RECEIVING");
        filter.addAction("ACTION_REFRESH_SESSION_LIST");
        filter.addAction("ACTION_END_PULL_OFFLINE_MESSAGES");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    @Test
    public void finishingTheOfflinePullClearsTheTitleThenRefreshesTheSessions() {
        ReceivingStateManager.getInstance().startReceiving(context, 2);
        // An anonymous OfflinePullBase subclass is how the test calls finishOfflinePull.
        new OfflinePullBase() {
            void finish() {
                finishOfflinePull(context);
            }
        }.finish();
        ShadowLooper.idleMainLooper();

        // Worked case: four intents arrive. First the start with the title handled flag true, then
        // one with it false as the title is cleared, then the session-list refresh, then the end
        // of the offline pull.
        assertEquals(4, received.size());
        assertTrue(received.get(0).getBooleanExtra("INTENT_RECEIVING_TITLE_HANDLED", false));
        assertFalse(received.get(1).getBooleanExtra("INTENT_RECEIVING_TITLE_HANDLED", true));
        assertEquals("ACTION_REFRESH_SESSION_LIST", received.get(2).getAction());
        assertEquals("ACTION_END_PULL_OFFLINE_MESSAGES", received.get(3).getAction());
    }

    @Test
    public void titleStaysWhileAnotherTargetIsReceiving() {
        ReceivingStateManager.getInstance().startReceiving(context, 1);
        ReceivingStateManager.getInstance().startReceiving(context, 2);
        ReceivingStateManager.getInstance().stopReceiving(context, 2);
        ShadowLooper.idleMainLooper();

        // The two starts sent intents 0 and 1, and the stop of target 2 sent intent 2. Because
        // target 1 is still receiving, that intent keeps the title handled flag true.
        assertTrue(received.get(2).getBooleanExtra("INTENT_RECEIVING_TITLE_HANDLED", false));
        // Targets 1 to 3 were seeded on first use.
        assertEquals(3, ReceivingStateManager.getInstance().receivingStates.size());
    }
}
