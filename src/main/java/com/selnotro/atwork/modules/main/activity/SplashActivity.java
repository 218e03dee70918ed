package com.selnotro.atwork.modules.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.login.redirect.AuthRedirectManager;

/**
 * The launcher screen: AuthRedirectManager decides where the app goes after start (the main screen
 * for a signed-in user, a login screen, lite binding or a forced re-login) and this screen hands on.
 */
public class SplashActivity extends AppCompatActivity {

    private static final long DELAYED_TIME = 500;

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthRedirectManager.getInstance().routeAfterStart(this, new Handler(Looper.getMainLooper()), DELAYED_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            AuthRedirectManager.getInstance().cancelPending();
        }
    }
}
