/*
 * Shows and edits two email background-sync preferences: an on/off switch and a time-range label
 * chosen from a popup list. When the view is created, the fragment wires its listeners and then
 * loads both values from EmailSyncPreferences into the views. Each later change is written back to
 * the same preferences straight away. The views that registerListener and initData touch are
 * assigned in bindViews, so that binding has to happen before onViewCreated runs. Back navigation
 * finishes the whole host activity.
 */
package com.selnotro.atwork.setting.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.velbevan.workplus.ui.component.dialogFragment.ChoiceDialog;
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData;
import com.velbevan.workplus.ui.component.skin.SkinDialogFragment;
import com.selnotro.atwork.infrastructure.shared.EmailSyncPreferences;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;

public class EmailBackgroundSyncFragment extends BaseFragment {

    /**
     * Host activity captured in onAttach. It is the context for every preference read and write,
     * and it is what gets finished on back.
     */
    private Activity activity;

    private ImageView backButton;

    private TextView titleText;

    private TextView rightText;

    private WorkplusSwitchCompat syncSwitch;
    private View syncTimePicker;
    private TextView dayText;

    /**
     * Labels offered in the day picker, in display order. The picked label string itself is what
     * gets stored as the sync range.
     */
    private ArrayList<String> dayOptions = new ArrayList<>();

    private ChoiceDialog popSelectDialog;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_email_background_sync_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        registerListener();

        initData();
    }

    @Override
    protected void bindViews(View rootView) {


        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        rightText = rootView.findViewById(R.id.title_bar_common_right_text);

        titleText.setText(getString(R.string.email_setting));
        rightText.setVisibility(View.GONE);

        syncSwitch = (WorkplusSwitchCompat) rootView.findViewById(R.id.email_sync_setting_switch_btn);
        syncTimePicker = rootView.findViewById(R.id.sync_time_picker);
        dayText = rootView.findViewById(R.id.day_tv);

        // The six range labels are fixed literals appended here, so the picker lists them in this
        // order.
        dayOptions.add("一天内");
        dayOptions.add("两天内");
        dayOptions.add("一周内");
        dayOptions.add("两周内");
        dayOptions.add("一月内");
        dayOptions.add("三月内");
    }

    private void registerListener() {
        backButton.setOnClickListener(v->{
            onBackPressed();
        });

        // setOnClickNotPerformToggle leaves the switch unchanged on tap and hands the state change
        // to toggleSync instead.
        syncSwitch.setOnClickNotPerformToggle(this::toggleSync);
        syncTimePicker.setOnClickListener(v->{
            showDayPicker(v);
        });
    }

    /**
     * Flips the switch by hand and persists the new value. For example, a switch showing off
     * becomes checked and true is saved.
     */
    private void toggleSync() {
        boolean isSyncEnabled = syncSwitch.isChecked();

        syncSwitch.setChecked(!isSyncEnabled);
        EmailSyncPreferences.getInstance().setBackgroundSyncEnabled(activity, !isSyncEnabled);
    }

    private void initData() {
        String day = EmailSyncPreferences.getInstance().getSyncTimeRange(activity);
        dayText.setText(day);

        boolean isSyncEnabled = EmailSyncPreferences.getInstance().isBackgroundSyncEnabled(activity);
        syncSwitch.setChecked(isSyncEnabled);
    }

    private void showDayPicker(View view) {
        popSelectDialog = new SkinDialogFragment();
        // The popup list is built from dayOptions, and a pick is routed to onDaySelected.
        popSelectDialog.setData(new CommonPopSelectData(dayOptions, null))
                .setOnSelectListener(this::onDaySelected)
                .show(getChildFragmentManager(), "TEXT_POP_DIALOG");
    }

    private void onDaySelected(int index, String day) {
        // An empty label is ignored, so neither the displayed text nor the stored range is
        // blanked.
        if(TextUtils.isEmpty(day)) {
            return;
        }

        dayText.setText(day);
        EmailSyncPreferences.getInstance().setSyncTimeRange(activity, day);
    }


    @Override
    protected void findViews(View rootView) {

    }

    @Override
    protected boolean onBackPressed() {
        activity.finish();
        return false;
    }
}
