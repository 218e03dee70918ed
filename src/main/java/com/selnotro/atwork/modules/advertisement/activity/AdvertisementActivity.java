package com.selnotro.atwork.modules.advertisement.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The start-up advertisement screen. The app lock never locks over it.
 */
public class AdvertisementActivity extends AppCompatActivity {
}
