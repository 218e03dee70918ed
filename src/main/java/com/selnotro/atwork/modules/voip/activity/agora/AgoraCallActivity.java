package com.selnotro.atwork.modules.voip.activity.agora;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.voip.CallState;
import com.selnotro.atwork.manager.CallManager;
import com.selnotro.atwork.manager.MeetingManager;
import com.selnotro.atwork.voip.ui.call.CallFragment;

/**
 * The call screen of an Agora voice or video call: it shows the running call (CallFragment), which
 * hears of the call's changes. The call notifications open it. The app lock never locks over it.
 */
public class AgoraCallActivity extends AppCompatActivity {

    /** False once the call can no longer go on (its reconnection failed). */
    private boolean callOngoing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CallManager.VoipCallLauncher.CallSession session = CallManager.VoipCallLauncher.currentSession();
        if (null == session) {
            finish();
            return;
        }
        CallFragment fragment = (CallFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (null == fragment) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("extra_voip_type", session.getType());
            arguments.putBoolean("extra_start_from_outside", getIntent().getBooleanExtra("extra_start_from_outside", false));
            arguments.putParcelable("extra_inviter", session.getInviter());
            fragment = new CallFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        MeetingManager.getInstance().setCallEventListener(fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen closes once the call ended (or could not go on): the call is forgotten.
        if (isFinishing() && (!callOngoing || CallState.CallState_Ended == CallManager.VoipCallLauncher.getCallState())) {
            CallManager.VoipCallLauncher.release();
        }
    }

    public void setCallOngoing(boolean callOngoing) {
        this.callOngoing = callOngoing;
    }
}
