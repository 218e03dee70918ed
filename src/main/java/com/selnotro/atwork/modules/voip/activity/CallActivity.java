package com.selnotro.atwork.modules.voip.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.modules.voip.ui.call.VoipCallFragment;

/**
 * The voip call screen: it shows the running call (VoipCallFragment), which hears of the call's
 * changes, and tells whether it is in front.
 */
public class CallActivity extends AppCompatActivity {

    /** True while the call screen is in front. */
    public static boolean sForeground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CallManager.VoipCallLauncher.isReady()) {
            finish();
            return;
        }
        VoipCallFragment fragment = (VoipCallFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (null == fragment) {
            fragment = new VoipCallFragment();
            CallManager.VoipCallLauncher.setCallEventListener(fragment);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        } else {
            CallManager.VoipCallLauncher.setCallEventListener(fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen closes once the call ended: the call is forgotten, so another can start.
        if (isFinishing() && CallState.CallState_Ended == CallManager.VoipCallLauncher.getCallState()) {
            CallManager.VoipCallLauncher.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sForeground = false;
    }

    /** Shows a running call's floating window while the call screen is not in front; no floating window is written, so none shows. */
    public static void refreshFloatView() {
        if (!CallManager.VoipCallLauncher.isCalling() || sForeground) {
            return;
        }
    }
}
