/*
 * Step counting plugin that is initialized with an Application; queryStepRecords returns void and
 * hands StepRecord lists to a Kotlin Function1.
 */
package com.selnotro.atwork.infrastructure.plugin.step;

import android.app.Application;
import android.content.Context;

import com.selnotro.atwork.infrastructure.model.step.StepRecord;
import com.selnotro.atwork.infrastructure.plugin.Plugin;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IStepCounterPlugin extends Plugin {

    void initStepCounter(Application context);

    /**
     * The wildcard super bound lets callers pass a Function1 that accepts any supertype of
     * List<StepRecord>.
     */
    void queryStepRecords(Context context, Function1<? super List<StepRecord>, Unit> callback);
}
