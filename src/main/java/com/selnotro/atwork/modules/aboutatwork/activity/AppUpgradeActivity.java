package com.selnotro.atwork.modules.aboutatwork.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that offers a new version of the app. The app lock never locks over it.
 */
public class AppUpgradeActivity extends AppCompatActivity {
}
