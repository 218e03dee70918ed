package com.selnotro.atwork.support;

import android.content.Intent;

/** The app's base screen that can open another one without the opening animation. */
public class AtworkBaseActivity extends BaseActivity {

    /** Opens the screen; with animate false it appears at once. */
    public void startActivity(Intent intent, boolean animate) {
        startActivity(intent);
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }

    /** Called after the app's skin changed; a screen re-colors its own views here. */
    public void applySkin() {
    }
}
