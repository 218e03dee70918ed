/*
 * Email settings hub: a title bar plus three rows, each opening its own settings screen
 * (background sync, reminders, calendar). Each row calls that activity's static start method with
 * the attached activity as context. Views are bound in bindViews and listeners are attached in
 * onViewCreated, which relies on those fields already being set. The title bar's right-hand text
 * is hidden, and the back button finishes the host activity rather than just this fragment.
 */
package com.selnotro.atwork.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.modules.setting.activity.CalendarSettingsActivity;
import com.selnotro.atwork.modules.setting.activity.EmailRemindActivity;
import com.selnotro.atwork.modules.setting.activity.EmailSyncSettingActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

public class EmailSettingFragment extends BaseFragment {



    private View emailRemindLayout;
    private View emailSyncLayout;
    private View calendarSyncLayout;

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    /**
     * Set in onAttach. Every row click and the back action depend on it being non-null.
     */
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_email_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();
    }

    @Override
    protected void bindViews(View rootView) {
        emailRemindLayout = rootView.findViewById(R.id.email_remind_layout);
        emailSyncLayout = rootView.findViewById(R.id.email_sync_background_layout);
        calendarSyncLayout = rootView.findViewById(R.id.calendar_sync_setting_layout);

        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        rightText = rootView.findViewById(R.id.title_bar_common_right_text);

        // Uses the same email_setting title string as the background-sync screen.
        titleText.setText(getString(R.string.email_setting));
        rightText.setVisibility(View.GONE);
    }

    private void registerListener() {
        backButton.setOnClickListener(v->{
            onBackPressed();
        });

        // Row clicks and the back button are the fragment's only interactions, and no state is
        // kept between them.
        emailSyncLayout.setOnClickListener(this::openEmailSync);
        emailRemindLayout.setOnClickListener(v->{
            openEmailRemind(v);
        });
        calendarSyncLayout.setOnClickListener(this::openCalendarSettings);
    }

    private void openEmailSync(View v) {
        EmailSyncSettingActivity.start(activity);
    }

    private void openEmailRemind(View v) {
        EmailRemindActivity.start(activity);
    }

    private void openCalendarSettings(View v) {
        CalendarSettingsActivity.start(activity);
    }

    @Override
    protected void findViews(View rootView) {

    }

    @Override
    protected boolean onBackPressed() {
        // Finishes the host activity so the whole email settings screen closes, not only this
        // fragment.
        activity.finish();
        return false;
    }
}
