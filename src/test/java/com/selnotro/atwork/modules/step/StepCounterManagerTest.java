/*
 * Checks `StepCounterManager` end to end against a real `TodayStepService`. `initStepCounter`
 * starts the service. `queryStepRecords` binds to it and hands today's records to a Kotlin
 * callback once the main looper runs. The shadow application is told which binder to deliver for
 * the service's component, so the bind reaches the running service. Two queries must produce two
 * answers over a single bound connection.
 */
package com.selnotro.atwork.modules.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.selnotro.atwork.infrastructure.model.step.StepRecord;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The step counter: the startup starts its service, and today's records are read through one binding. */
@RunWith(RobolectricTestRunner.class)
public class StepCounterManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStepServiceStartsAndTodaysRecordsAreRead() {
        // The start is recorded by the shadow application rather than performed, so the service
        // has to be created separately below.
        StepCounterManager.INSTANCE.initStepCounter(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TodayStepService.class.getName(), started.getComponent().getClassName());

        // The platform binds the app's own service: its binder is the running service's.
        TodayStepService service = Robolectric.setupService(TodayStepService.class);
        // Registers the binder that the service itself returns, so any bind to that component
        // receives this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.onBind(started));
        List<List<? extends StepRecord>> answers = new ArrayList<>();
        // The callback is a Kotlin function type, so the Java lambda must return `Unit.INSTANCE`.
        StepCounterManager.INSTANCE.queryStepRecords(app, records -> {
            answers.add(records);
            return Unit.INSTANCE;
        });
        // Idling the main looper delivers the connection callback and the answer it posts before
        // the second query starts.
        shadowOf(Looper.getMainLooper()).idle();
        StepCounterManager.INSTANCE.queryStepRecords(app, records -> {
            answers.add(records);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, answers.size());
        // The second answer holds one record, which is what the running service returned for
        // today.
        assertEquals(1, answers.get(1).size());
        // The second query reused the first binding.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
