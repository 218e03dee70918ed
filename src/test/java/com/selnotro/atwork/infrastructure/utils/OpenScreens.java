package com.selnotro.atwork.infrastructure.utils;

import android.app.Activity;

import androidx.core.content.FileProvider;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.velbevan.workplus.ui.component.ToastUtil;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;
import java.util.Map;

/**
 * Closes every screen a test opened once it ends, so that no loader of one test delivers into the next. First it ends
 * the toast an earlier test left showing (its timer went with that test's looper), which would swallow one of that text,
 * and empties FileProvider's static cache, which keeps the folders of the first app it served (each test's app has its own).
 */
public final class OpenScreens extends ExternalResource {

    @Override
    protected void before() {
        ReflectionHelpers.setStaticField(ToastUtil.class, "mShow", false);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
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
