/*
 * The tests cover the new message notification screen, which is shown in SettingScreenActivity,
 * and three activities started from the mail settings fragment. Those three are reached through
 * openFromMailSettings, which opens the mail fragment, clicks a row, checks which activity was
 * started and builds that activity from the same intent. Each test flips a switch and checks both
 * the view and the value kept in PersonalShareInfo or EmailSyncPreferences.
 */
package com.selnotro.atwork.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.shared.EmailSyncPreferences;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.setting.activity.CalendarSettingsActivity;
import com.selnotro.atwork.modules.setting.activity.EmailRemindActivity;
import com.selnotro.atwork.modules.setting.activity.EmailSyncSettingActivity;
import com.selnotro.atwork.modules.setting.activity.SettingScreenActivity;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The new message notification screen and the mail settings with the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Context context = RuntimeEnvironment.getApplication();

    private static boolean checked(FragmentActivity screen, int id) {
        // The view is cast to Checkable, so the id has to name a view that implements it.
        return ((Checkable) screen.findViewById(id)).isChecked();
    }

    @Test
    public void pushScreenKeepsTheDetailsSwitchAndSendsToTheSystemWhenNotificationsAreOff() {
        // The controller is kept so the test can pause and resume the screen after changing the
        // system's notification state.
        ActivityController<SettingScreenActivity> controller = Robolectric.buildActivity(SettingScreenActivity.class,
                SettingScreenActivity.newIntent(context, MessagePushSettingFragment.class)).setup();
        SettingScreenActivity screen = controller.get();
        // Android 8 and later: the system keeps the notifications, the app only whether they show details.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutContainerO).getVisibility());
        // Notifications start enabled in the test environment, so the screen reports "On".
        assertEquals("On", ((TextView) screen.findViewById(R.id.tvNotificationSwitchResult)).getText().toString());
        assertTrue(checked(screen, R.id.pushSettingDetailsSwitchBtn));
        screen.findViewById(R.id.pushSettingDetailsSwitchBtn).performClick();
        assertFalse(checked(screen, R.id.pushSettingDetailsSwitchBtn));
        // Turning the details switch off is kept in PersonalShareInfo at once.
        assertFalse(PersonalShareInfo.getInstance().isPushDetailsEnabled(screen));

        shadowOf(context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // The screen reads the system's notification state again only after a pause and resume.
        controller.pause().resume();
        assertEquals("Off", ((TextView) screen.findViewById(R.id.tvNotificationSwitchResult)).getText().toString());
        // With notifications off, the details switch is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.pushSettingDetailsLayout).getVisibility());
        screen.findViewById(R.id.tv_open_notification).performClick();
        Intent system = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        // The button opens the system's notification settings for this app, named by the package
        // extra.
        assertEquals(context.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    private FragmentActivity openFromMailSettings(int row, Class<? extends FragmentActivity> type) {
        FragmentActivity mail = DisplaySettingsTest.open(EmailSettingFragment.class);
        mail.findViewById(row).performClick();
        Intent intent = shadowOf(mail).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent itself, so whatever extras the mail screen
        // added reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mailRemindSwitchesAreKeptAndTheNoticeSwitchHidesTheOthers() {
        FragmentActivity remind = openFromMailSettings(R.id.email_remind_layout, EmailRemindActivity.class);
        // Mail notices start switched on.
        assertTrue(checked(remind, R.id.email_push_setting_notice_switch_btn));
        remind.findViewById(R.id.email_push_setting_shake_switch_btn).performClick();
        assertFalse(EmailSyncPreferences.getInstance().isShakeEnabled(remind));

        remind.findViewById(R.id.email_push_setting_notice_switch_btn).performClick();
        assertFalse(EmailSyncPreferences.getInstance().isNoticeEnabled(remind));
        // Turning notices off hides the shake and voice rows along with the switch.
        assertEquals(View.GONE, remind.findViewById(R.id.activity_push_setting_shake_container).getVisibility());
        assertEquals(View.GONE, remind.findViewById(R.id.activity_push_setting_voice_container).getVisibility());
    }

    @Test
    public void mailSyncKeepsItsSwitchAndTheRangeChosen() {
        FragmentActivity sync = openFromMailSettings(R.id.email_sync_background_layout, EmailSyncSettingActivity.class);
        sync.findViewById(R.id.email_sync_setting_switch_btn).performClick();
        assertFalse(EmailSyncPreferences.getInstance().isBackgroundSyncEnabled(sync));
        assertFalse(checked(sync, R.id.email_sync_setting_switch_btn));

        sync.findViewById(R.id.sync_time_picker).performClick();
        // The picker is a dialog fragment, and idling lets its show transaction commit before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is shown from the fragment placed in android.R.id.content, so it sits in that
        // fragment's child manager under "TEXT_POP_DIALOG".
        Fragment screen = sync.getSupportFragmentManager().findFragmentById(android.R.id.content);
        DialogFragment picker = (DialogFragment) screen.getChildFragmentManager().findFragmentByTag("TEXT_POP_DIALOG");
        // The item container is the first child of the first child of the dialog's root view, so a
        // change in the dialog's layout breaks this path.
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.getView()).getChildAt(0)).getChildAt(0);
        assertEquals(6, items.getChildCount());
        items.getChildAt(2).performClick();
        // Six ranges are offered, and the third item's text is both stored and shown in day_tv.
        assertEquals("一周内", EmailSyncPreferences.getInstance().getSyncTimeRange(sync));
        assertEquals("一周内", ((TextView) sync.findViewById(R.id.day_tv)).getText().toString());
    }

    @Test
    public void calendarSyncKeepsItsSwitch() {
        FragmentActivity calendar = openFromMailSettings(R.id.calendar_sync_setting_layout, CalendarSettingsActivity.class);
        // Calendar sync starts switched on, and one click turns both the stored value and the
        // switch off.
        assertTrue(checked(calendar, R.id.calendar_sync_setting_switch_btn));
        calendar.findViewById(R.id.calendar_sync_setting_switch_btn).performClick();
        assertFalse(EmailSyncPreferences.getInstance().isCalendarSyncEnabled(calendar));
        assertFalse(checked(calendar, R.id.calendar_sync_setting_switch_btn));
    }
}
