package com.selnotro.atwork.modules.voip.activity.qsy;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The call screen of a Qsy voice or video call. The app lock never locks over it.
 */
public class QsyCallActivity extends AppCompatActivity {
}
