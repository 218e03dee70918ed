/*
 * An activity that only runs the base class's onCreate and sets no content view.
 */
package com.selnotro.atwork.deviceid;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public final class TestActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
