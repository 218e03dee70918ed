package com.selnotro.atwork.modules.lite.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The first screen of the lite edition: it binds the app to a server before anyone signs in.
 */
public class LiteBindEntryActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, LiteBindEntryActivity.class);
    }
}
