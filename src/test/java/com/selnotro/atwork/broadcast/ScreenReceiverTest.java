/*
 * Registers a ScreenReceiver for the screen-on, screen-off, user-present and battery-low actions,
 * sends those broadcasts in a fixed order, and checks the listener hears only the three screen
 * events, in send order. Robolectric queues broadcasts on the main looper, so nothing is delivered
 * until the looper is idled.
 */
package com.selnotro.atwork.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.robolectric.RuntimeEnvironment;

import com.selnotro.atwork.listener.ScreenListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {

    @Test
    public void screenBroadcastsReachTheListenerInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        ScreenReceiver receiver = new ScreenReceiver(new ScreenListener() {
            @Override
            public void onScreenOn() {
                events.add("on");
            }

            @Override
            public void onScreenOff() {
                events.add("off");
            }

            @Override
            public void onScreenUserPresent() {
                events.add("present");
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Battery low is in the filter so that the receiver really gets it. The assertion then
        // shows the receiver ignores it, rather than the filter keeping it out.
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Delivers all four queued broadcasts in the order they were sent.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("off", "on", "present"), events);
    }
}
