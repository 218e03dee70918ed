package com.selnotro.atwork.infrastructure.utils;

import android.app.Activity;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.EnumSet;

/** Closes every screen a test opened once it ends, so that no loader of one test delivers into the next. */
public final class OpenScreens extends ExternalResource {

    @Override
    protected void after() {
        for (Stage stage : EnumSet.range(Stage.PRE_ON_CREATE, Stage.RESTARTED)) {
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                ReflectionHelpers.<ActivityController<?>>getField(Shadow.extract(screen), "controller").close();
            }
        }
    }
}
