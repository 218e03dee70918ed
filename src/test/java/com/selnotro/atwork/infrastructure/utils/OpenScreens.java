package com.selnotro.atwork.infrastructure.utils;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.velbevan.workplus.ui.component.ToastUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;

/**
 * Closes every screen a test opened once it ends, so that no loader of one test delivers into the next; and first ends
 * the toast an earlier test left showing (its timer went with that test's looper), which would swallow one of that text.
 */
public final class OpenScreens extends ExternalResource {

    @Override
    protected void before() {
        ReflectionHelpers.setStaticField(ToastUtil.class, "mShow", false);
    }

    @Override
    protected void after() {
        for (Stage stage : EnumSet.range(Stage.PRE_ON_CREATE, Stage.RESTARTED)) {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                ReflectionHelpers.<ActivityController<?>>getField(Shadow.extract(screen), "controller").close();
            }
        }
    }
}
