/*
 * Checks the app's start: the launcher screen's tabs and the asynchronous startup pass, clearing
 * of a database crash flag, and the exit intent. The static awaitStartup is also called from
 * StartProgram.
 */
package com.selnotro.atwork;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.startup.monitor.trace.StartupMonitor;
import com.selnotro.atwork.startup.task.InitTask;
import com.selnotro.atwork.startup.task.TaskRunner;
import com.velbevan.workplus.skin.theme.core.skin.support.view.material.SkinMaterialBottomNavigationView;
import com.w6s.AppContextHolder;
import com.xiaojinzi.component.Component;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class W6sApplicationStartTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** Waits until the Application's async startup pass has run (its DirectInitTask completed). */
    public static void awaitStartup() throws InterruptedException {
        waitFor(() -> StartupMonitor.isCompleted("runApplicationInitTasksDirectly"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherShowsMainScreenAfterStartupTasksRan() throws Exception {
        // The screen checks below run before the startup wait. The task and router checks after
        // awaitStartup need the pass to have finished.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(AppContextHolder.getCtxApp() instanceof W6sApplication);
        SkinMaterialBottomNavigationView navigation = activity.findViewById(R.id.main_bottom_navigation);
        assertEquals(4, navigation.getMenu().size());
        assertEquals(activity.getString(R.string.item_chat), ((TextView) activity.findViewById(R.id.main_tab_title)).getText().toString());
        assertTrue(MainActivity.isLaunched());
        // The chat tab shows the entries above the chat list (MainFlowEntries), the other tabs hide them.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.main_flow_entries).getVisibility());

        awaitStartup();
        // Every registered task ran and was removed, except those still waiting for privacy consent.
        for (InitTask task : TaskRunner.INSTANCE.getTasks()) {
            assertTrue(task.getName() + " is left but needs no consent", task.needsPrivacyConsent());
            assertFalse(task.getName() + " is left though enabled", task.isEnabled(activity));
        }
        // DefaultStartupTask set up the component router with the Application.
        assertTrue(Component.isInit());
        assertEquals(AppContextHolder.getCtxApp(), Component.getApplication());

        // Moving to the app tab must change the title and hide the flow entries that the chat tab
        // showed.
        navigation.setSelectedItemId(R.id.main_tab_app);
        assertEquals(activity.getString(R.string.item_app), ((TextView) activity.findViewById(R.id.main_tab_title)).getText().toString());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.main_flow_entries).getVisibility());
    }

    @Test
    public void crashFlagLeftByTheDatabaseIsClearedAtStart() throws Exception {
        // The flag file sits in the app's database path and the database file in the platform's
        // database directory. Both are created first, so their absence after onCreate proves the
        // start removed them.
        W6sApplication app = (W6sApplication) AppContextHolder.getCtxApp();
        java.io.File flag = new java.io.File(com.selnotro.atwork.infrastructure.utils.AppStorageConfig.getInstance().getDbPath(), "DB_CRASH_FLAT.txt");
        flag.getParentFile().mkdirs();
        assertTrue(flag.createNewFile());
        java.io.File db = app.getDatabasePath("broken.db");
        db.getParentFile().mkdirs();
        assertTrue(db.createNewFile());

        app.onCreate();

        assertFalse(flag.exists());
        assertFalse(db.exists());
        // The toast is read only after the main looper has run. Its view's tag carries the crash
        // message, which is what the test compares.
        ShadowLooper.idleMainLooper();
        android.view.View shown = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        assertEquals(app.getString(R.string.check_db_crash_by_exception), shown.getTag());
    }

    @Test
    public void exitIntentClosesTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // exitAll starts MainActivity again with EXTRA_EXIT set to true. Building a MainActivity
        // from that intent must leave it finishing.
        W6sApplication.exitAll(activity, false);

        android.content.Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra(MainActivity.EXTRA_EXIT, false));
        MainActivity exiting = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(exiting.isFinishing());
    }
}
