package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.permission.PermissionManager;
import com.selnotro.atwork.modules.secure.service.AntiDebugChecker;
import com.selnotro.atwork.modules.secure.service.ChaosChecker;
import com.selnotro.atwork.modules.secure.service.RootEmulatorChecker;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's base screen. An activity may join a finish chain under a tag; triggerFinishChain
 * finishes every living activity that joined under that tag. The intent that a screen was asked
 * to pass on after login rides along as the "DATA_ACTION_INTENT" extra.
 */
public class BaseActivity extends AppCompatActivity {

    private static final List<BaseActivity> LIVING = new ArrayList<>();

    private String finishChainTag;

    /** The alert a root, emulator or install-package check shows over this screen, kept so it shows once. */
    public AtworkAlertDialog verifyLegalAlertDialog;

    /** The alert the debugger check shows over this screen. */
    public AtworkAlertDialog checkAntiDebugAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LIVING.add(this);
        changeStatusBar();
    }

    /**
     * The item of the biometric protection setting this screen falls under (a protected screen
     * names it); null when none does.
     */
    @Nullable
    public BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return null;
    }

    /** Lets a screen color or hide the status bar before its content is added. */
    protected void changeStatusBar() {
    }

    /** Each time a screen shows, the app checks that it runs on a device it may run on. */
    @Override
    protected void onResume() {
        super.onResume();
        RootEmulatorChecker.INSTANCE.check(this);
        AntiDebugChecker.INSTANCE.check(this);
        ChaosChecker.INSTANCE.check(this);
        ChaosChecker.INSTANCE.checkBlacklistApps(this);
    }

    /** Whether the screen is in front of the user. */
    public boolean isVisible() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    @Override
    protected void onDestroy() {
        LIVING.remove(this);
        super.onDestroy();
    }

    public void setFinishChainTag(String tag) {
        this.finishChainTag = tag;
    }

    public static void triggerFinishChain(String tag) {
        triggerFinishChain(tag, null);
    }

    /** Finishes each activity of the chain, first setting the given result when there is one. */
    public static void triggerFinishChain(String tag, Integer resultCode) {
        for (BaseActivity activity : new ArrayList<>(LIVING)) {
            if (tag != null && tag.equals(activity.finishChainTag)) {
                if (resultCode != null) {
                    activity.setResult(resultCode);
                }
                activity.finish();
            }
        }
    }

    /** Drops the pending intent carried under "DATA_ACTION_INTENT", once it has been handled. */
    public void clearActionIntent() {
        getIntent().removeExtra("DATA_ACTION_INTENT");
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Hands the answers to PermissionManager's requests on to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public Intent getActionIntent() {
        return getIntent().getParcelableExtra("DATA_ACTION_INTENT");
    }
}
