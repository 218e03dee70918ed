/*
 * Tracks K9.appInForeground and K9.currentActivity across resume, stop and destroy, the same way
 * K9Activity does. It also refreshes the login on each resume and adds a user watermark on create
 * when watermarks are enabled. A protection handler, created first in onCreate, sees every touch
 * before normal dispatch and receives the commands passed to handleCommand. For biometric
 * protection it reports the EMAIL item type and an empty tag list.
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
import com.melletix.k9.activity.misc.CommandHandler;
import com.melletix.k9.helper.LoginRefresher;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class K9FragmentActivity extends Activity implements BiometricAuthenticationProtected {
    private BaseDocFragment protectionHandler;

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop unless another activity has resumed since, and set on resume; the flag
        // is shared with K9Activity.
        if (K9.currentActivity == this) {
            K9.appInForeground = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        K9.appInForeground = true;
        // Here currentActivity is set before the login refresh runs, the reverse of the order in
        // K9Activity.
        K9.currentActivity = this;
        LoginRefresher.refreshIfLoggedIn(K9FragmentActivity.this);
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
        // Must run before handleCommand or dispatchTouchEvent is called, since both use
        // protectionHandler without a null check.
        protectionHandler = BaseDocFragment.newInstance(this);
        super.onCreate(savedInstanceState);
        Log.v("test", "K9FragmentActivity");
        if (AtworkConfig.watermarkConfig.isWatermarkEnabled()) {
            addWatermark();
        }
    }

    public void handleCommand(CommandHandler.Command cmd) {
        // Commands go straight to the protection handler; this class does not act on them itself.
        protectionHandler.handleCommand(cmd);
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
