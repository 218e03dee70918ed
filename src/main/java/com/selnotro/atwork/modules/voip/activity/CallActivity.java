package com.selnotro.atwork.modules.voip.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The voip call screen, as far as the screens beside it use it (part voip is not in the build):
 * whether it is in front, and the floating window a running call shows while it is not.
 */
public class CallActivity extends AppCompatActivity {

    /** True while the call screen is in front. */
    public static boolean sForeground;

    /** Whether a call is running; none can be without the voip part. */
    static boolean sCallRunning;

    /** Shows a running call's floating window while the call screen is not in front; without a call there is none. */
    public static void refreshFloatView() {
        if (!sCallRunning || sForeground) {
            return;
        }
    }
}
