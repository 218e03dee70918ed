package com.selnotro.atwork.services.support;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A one-pixel screen that keeps the app's process in the foreground while it runs. The app lock never locks over it.
 */
public class KeepAliveActivity extends AppCompatActivity {
}
