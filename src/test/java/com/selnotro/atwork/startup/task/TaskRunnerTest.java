/*
 * These tests exercise TaskRunner's registration and run passes with Task stubs that add their
 * labels to ran. setUp waits for the application's own startup and then clears the task list, so
 * each test sees only the tasks it registers. Blocking tasks run in the calling pass in priority
 * order, and non-blocking ones run in a later async pass that the tests await by polling. Tasks
 * that need consent run only through onPrivacyAgreed once the protocol has been agreed. A task
 * that has run leaves the list.
 */
package com.selnotro.atwork.startup.task;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnotro.atwork.W6sApplicationStartTest;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.startup.monitor.trace.StartupMonitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    /**
     * The async pass adds labels from another thread while the test reads the list, so a
     * copy-on-write list is used.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();
    private Context context;

    /** A task that records its label when it runs. */
    private class Task implements InitTask {
        final String name;
        final String label;
        final int priority;
        boolean onCreate;
        boolean onAttach;
        boolean consent;

        Task(String name, String label, int priority) {
            this.name = name;
            this.label = label;
            this.priority = priority;
        }

        Task onCreate() { onCreate = true; return this; }

        Task onAttach() { onAttach = true; return this; }

        Task consent() { consent = true; return this; }

        @Override public void run(Context context) { ran.add(label); }
        @Override public String getName() { return name; }
        @Override public int getPriority() { return priority; }
        @Override public boolean isBlockingOnCreate() { return onCreate; }
        @Override public boolean isBlockingOnAttach() { return onAttach; }
        @Override public boolean needsPrivacyConsent() { return consent; }
        /**
         * Whether a task is enabled, including any consent gate, is decided by
         * InitTaskKt.shouldRunInit, not by this stub.
         */
        @Override public boolean isEnabled(Context context) { return InitTaskKt.shouldRunInit(this, context); }
        @Override public boolean runsOnMainThread() { return false; }
    }

    @Before
    public void setUp() throws Exception {
        // Waiting for startup first means the application's own tasks have finished before the
        // list is cleared.
        W6sApplicationStartTest.awaitStartup();
        TaskRunner.INSTANCE.getTasks().clear();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRegisteredNameWinsAndRunsOnce() {
        TaskRunner.INSTANCE.addTask(new Task("same", "first", 1).onAttach());
        TaskRunner.INSTANCE.addTask(new Task("same", "second", 9).onAttach());
        // A second task with an existing name is ignored, even with the higher priority 9.
        assertEquals(1, TaskRunner.INSTANCE.getTasks().size());

        TaskRunner.INSTANCE.runOnAttachBlocking(context);
        TaskRunner.INSTANCE.runOnAttachBlocking(context);
        // The second pass finds nothing left to run, so "first" is recorded once.
        assertEquals(Collections.singletonList("first"), ran);
        assertTrue(TaskRunner.INSTANCE.getTasks().isEmpty());
    }

    @Test
    public void blockingTasksRunByPriorityBeforeTheAsyncPass() throws Exception {
        TaskRunner.INSTANCE.addTask(new Task("low", "create-1", 1).onCreate());
        TaskRunner.INSTANCE.addTask(new Task("async", "async-7", 7));
        TaskRunner.INSTANCE.addTask(new Task("high", "create-5", 5).onCreate());
        TaskRunner.INSTANCE.addTask(new Task("async-top", "async-9", 9));

        TaskRunner.INSTANCE.runOnCreate(context);
        waitFor(TaskRunner.INSTANCE.getTasks()::isEmpty);
        // The blocking tasks run first by descending priority (5, then 1), and the async tasks run
        // after them (9, then 7).
        assertEquals(Arrays.asList("create-5", "create-1", "async-9", "async-7"), ran);
        assertTrue(TaskRunner.INSTANCE.getTasks().isEmpty());
    }

    /** A task leaves the list once it ran; an async pass runs its tasks after it marks its phase complete. */
    private static void awaitPass(String startupTaskId) throws InterruptedException {
        waitFor(() -> StartupMonitor.isCompleted(startupTaskId));
    }

    @Test
    public void consentTasksWaitForThePrivacyAgreement() throws Exception {
        BeeWorks.BeeWorksPrivacyPolicy policy = new BeeWorks.BeeWorksPrivacyPolicy();
        policy.enabled = true;
        // The privacy policy is switched on for this test only, and the finally block removes it
        // again.
        BeeWorks.getInstance().privacyPolicy = policy;
        try {
            TaskRunner.INSTANCE.addTask(new Task("gated", "gated-create", 3).onCreate().consent());
            TaskRunner.INSTANCE.addTask(new Task("gated-async", "gated-async", 2).consent());
            TaskRunner.INSTANCE.addTask(new Task("free", "free-create", 1).onCreate());

            TaskRunner.INSTANCE.runOnCreate(context);
            awaitPass("runApplicationInitTasksDirectly");
            assertEquals(Collections.singletonList("free-create"), ran);
            // Only the ungated blocking task ran, and the two consent tasks are still registered.
            assertEquals(2, TaskRunner.INSTANCE.getTasks().size());

            // Not agreed yet: the consent pass runs nothing.
            TaskRunner.INSTANCE.onPrivacyAgreed(context, () -> kotlin.Unit.INSTANCE);
            awaitPass("runApplicationInitTasksSignedPrivacyPolicy");
            assertEquals(Collections.singletonList("free-create"), ran);

            AppSettings.setProtocolAgreed(context, true);
            TaskRunner.INSTANCE.onPrivacyAgreed(context, () -> kotlin.Unit.INSTANCE);
            // The consent pass is awaited by its phase id, and the list is then polled until the
            // gated tasks have left it.
            awaitPass("runApplicationInitTasksSignedPrivacyPolicy");
            waitFor(TaskRunner.INSTANCE.getTasks()::isEmpty);
            // Once consent is given, the gated blocking task runs before the gated async one.
            assertEquals(Arrays.asList("free-create", "gated-create", "gated-async"), ran);
            assertTrue(TaskRunner.INSTANCE.getTasks().isEmpty());
        } finally {
            BeeWorks.getInstance().privacyPolicy = null;
        }
    }
}
