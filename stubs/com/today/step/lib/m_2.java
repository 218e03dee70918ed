package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

/** Stand-in for the TodayStepCounter library's manager (shortened name): a(app) starts the step service. */
public final class m_2 {

    private m_2() {
    }

    public static void a(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
