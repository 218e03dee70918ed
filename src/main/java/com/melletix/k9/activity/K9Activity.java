/*
 * Base activity that keeps two static fields on K9 in step with the lifecycle: appInForeground,
 * and currentActivity, which records the most recently resumed activity. On resume it also
 * refreshes the login. On create it adds a user watermark when watermarks are enabled. Every touch
 * passes through a protection handler before normal dispatch. For biometric protection it reports
 * the EMAIL item type and no extra tags.
 */
package com.melletix.k9.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtected;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.watermark.render.WatermarkHelper;
import com.melletix.k9.K9;
import com.melletix.k9.helper.LoginRefresher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class K9Activity extends Activity implements BiometricAuthenticationProtected {
    private BaseDocFragment protectionHandler;

    @Override
    protected void onStop() {
        super.onStop();
        // K9.appInForeground is shared by every activity: cleared when the last-resumed activity
        // stops, set again on resume.
        if (K9.currentActivity == this) {
            K9.appInForeground = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        K9.appInForeground = true;
        LoginRefresher.refreshIfLoggedIn(K9Activity.this);
        K9.currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Only the current activity clears the reference, so destroying an older activity leaves
        // the newer one recorded.
        if (K9.currentActivity == this) {
            K9.currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created first, so protectionHandler is set before any other step or touch dispatch uses
        // it.
        protectionHandler = BaseDocFragment.newInstance(this);
        super.onCreate(savedInstanceState);
        Log.v("test", "K9Activity");
        if (AtworkConfig.watermarkConfig.isWatermarkEnabled()) {
            addWatermark();
        }
    }

    private void addWatermark() {
        User user = Accounts.currentUser;
        // With no signed-in user there is nothing to draw, so no watermark is added.
        if (null == user) {
            return;
        }
        View watermarkView = WatermarkHelper.createUserWatermarkView(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, user, "");
        ViewGroup rootViewGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);

        // Added at full size as the last child of the content root, so it draws over the content
        // already there.
        rootViewGroup.addView(watermarkView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        protectionHandler.preDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean commandProtected(Function2<? super String, ? super Boolean, Unit> commandFunc) {
        // Returns false without calling commandFunc.
        return false;
    }

    @Override
    public BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return BiometricAuthenticationProtectItemType.EMAIL;
    }

    @Override
    public BiometricAuthenticationProtectItemType[] getBiometricAuthenticationProtectTags() {
        // Returns a new zero-length array on each call.
        return new BiometricAuthenticationProtectItemType[]{
        };
    }
}
