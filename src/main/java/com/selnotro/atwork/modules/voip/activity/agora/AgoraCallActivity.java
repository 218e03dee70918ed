package com.selnotro.atwork.modules.voip.activity.agora;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The call screen of an Agora voice or video call. The app lock never locks over it.
 */
public class AgoraCallActivity extends AppCompatActivity {
}
