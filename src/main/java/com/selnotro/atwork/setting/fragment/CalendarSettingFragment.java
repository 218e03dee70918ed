/*
 * Calendar sync settings screen: a switch mirrors and writes the calendar-sync preference, and a
 * row deletes the local calendars created for each mail account. onViewCreated relies on views
 * bound in bindViews, and bindViews needs the activity stored in onAttach for the loading dialog.
 * Deletion is refused unless mail accounts exist and sync is off. It then runs on a serial
 * background executor, with the loading dialog shown until the completion toast appears.
 */
package com.selnotro.atwork.setting.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.infrastructure.shared.EmailSyncPreferences;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.calendar.schedule.CalendarManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.eim.android.k9master.api.MailAccountController;
import com.xiaojinzi.component.impl.service.ServiceManager;

/**
 * @Description: 日历同步设置
 */


public class CalendarSettingFragment extends BaseFragment {

    /**
     * Parent activity
     */
    private Activity activity;

    /**
     * View id title bar common back
     */
    private ImageView backButton;
    /**
     * View id title bar common title
     */
    private TextView titleText;
    /**
     * View id title bar common right text
     */
    private TextView rightText;

    /**
     * View id calendar sync setting switch btn
     */
    private WorkplusSwitchCompat syncSwitch;

    /**
     * 清除本地日程
     */
    private View clearLocalLayout;

    /**
     * Loading dialog shown on the main thread before deletion starts and dismissed in
     * onPostExecute.
     */
    private LoadingDialog2 clearHelper;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for preferences, the dialog and the account lookup, and as the
        // activity finished on back.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored state is applied before listeners are attached, so the initial setChecked
        // runs before any click handler exists.
        initData();
        registerListener();
    }

    @Override
    protected void initViews(View rootView) {
    }

    @Override
    protected void bindViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.title_bar_common_back);
        titleText = (TextView) rootView.findViewById(R.id.title_bar_common_title);
        rightText = (TextView) rootView.findViewById(R.id.title_bar_common_right_text);

        titleText.setText(getString(R.string.cal_sync_setting));
        rightText.setVisibility(View.GONE);

        syncSwitch = (WorkplusSwitchCompat) rootView.findViewById(R.id.calendar_sync_setting_switch_btn);
        clearLocalLayout = rootView.findViewById(R.id.clear_local_calendar_layout);

        // Built from the activity field, so onAttach must already have run when views are bound.
        clearHelper = new LoadingDialog2(activity);
    }

    private void initData() {
        syncSwitch.setChecked(EmailSyncPreferences.getInstance().isCalendarSyncEnabled(activity));
    }

    /**
     * The switch is wired with setOnClickNotPerformToggle, so this method flips the checked state
     * itself and stores the same value, keeping view and preference equal; for example, unchecked
     * becomes checked and true is saved.
     */
    private void toggleSync() {
        boolean wasChecked = syncSwitch.isChecked();
        syncSwitch.setChecked(!wasChecked);
        EmailSyncPreferences.getInstance().setCalendarSyncEnabled(getContext(), !wasChecked);
    }

    /**
     * 清除本地日历
     */
    private void clearLocalCalendar(View view) {

        MailAccountController controller = ServiceManager.get(MailAccountController.class);
        // Without the mail controller service the click does nothing and shows no message.
        if (null == controller) {
            return;
        }

        // Accounts are opaque objects; each is handed back to the controller to read its email.
        Object[] accounts = controller.getAccounts(activity);
        if (null == accounts || accounts.length == 0) {
            ToastUtil.showShortToast("当前邮箱账号未配置，无法删除本地日历数据，请配置邮箱账号后再重试!");
            return;
        }

        // Deleting while sync is on is refused, and the user is asked to turn the switch off
        // first.
        if (syncSwitch.isChecked()) {
            ToastUtil.showShortToast("当前邮箱已设置开启日历同步开关，请关闭。否则无法正常删除本地日历数据。");
            return;
        }


        clearHelper.show();

        // SERIAL_EXECUTOR makes repeated taps queue their deletions one after another rather than
        // run them in parallel.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (Object account : accounts) {
                    String accountEmail = controller.getAccountEmail(account);
                    // Accounts with an empty email are skipped, and no calendar is deleted for
                    // them.
                    if (!StringUtils.isEmpty(accountEmail)) {
                        //筛选出本地化创建的日历
                        String[] localPart = accountEmail.split("@");
                        // The calendar name is the text before the first "@" plus "_iWork"; a
                        // local part "abc" gives "abc_iWork", and an email without "@" uses the
                        // whole string.
                        StringBuilder displayName = new StringBuilder(localPart[0]).append("_iWork");
                        // Only local-type calendars with that display name are passed for
                        // deletion, so calendars synced from a server account are not targeted.
                        CalendarManager.deleteCalendars(activity, displayName.toString(), CalendarContract.ACCOUNT_TYPE_LOCAL);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // onPostExecute runs on the main thread, so dismissing the dialog and showing the
                // toast here is allowed.
                clearHelper.dismiss();
                ToastUtil.showShortToast("本地日历数据已清除");
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }


    private void registerListener() {
        backButton.setOnClickListener(view -> handleBack());


        syncSwitch.setOnClickNotPerformToggle(() -> {
            toggleSync();

        });

        clearLocalLayout.setOnClickListener(this::clearLocalCalendar);
    }

    @Override
    protected boolean handleBack() {
        // Finishes the host activity and reports the back press as handled.
        activity.finish();
        return true;
    }
}
