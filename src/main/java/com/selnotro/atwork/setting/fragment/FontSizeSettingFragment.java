/*
 * Lets the user pick a text size index, previews it on three sample lines and saves it. The stored
 * index is read when the view is created. After that, the seek bar, the standard or large-print
 * choice, or a selectBigFont argument can change the shared fontSizeIndex field, and each change
 * schedules a preview that maps the index to an sp size. Index 6 is never set through the seek
 * bar: choosing it hides the bar and its Aa row. Tapping done writes the index to two stores,
 * notifies MainActivity and, after a short delay, brings MainActivity to the top, while the saving
 * flag blocks repeated saves and back navigation.
 */
package com.selnotro.atwork.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.WorkplusSwitchCompat;
import com.selnotro.atwork.component.seekbar.BaseSeekBar;
import com.selnotro.atwork.component.seekbar.sliding.SlidingSeekBar;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;

public class FontSizeSettingFragment extends BaseFragment {

    /**
     * Captured in onAttach and used later for the preference reads and writes and for
     * runOnUiThread, so it must be set before onViewCreated runs.
     */
    private Activity activity;

    private ImageView backButton;
    private TextView titleText;
    private TextView doneText;
    private TextView previewText1;
    private TextView previewText2;
    private TextView previewText3;
    private SlidingSeekBar seekBar;
    private WorkplusSwitchCompat syncWebviewSwitch;

    /**
     * Index from 0 to 6 that applyPreviewTextSize turns into an sp size; 6 is the value used by
     * the large-print choice.
     */
    private int fontSizeIndex;
    /**
     * Set only in saveFontSizeAndExit and never cleared in this class, so once set it ignores
     * further done taps and makes back do nothing.
     */
    private boolean saving = false;

    private RelativeLayout aaLayout;
    private LinearLayout seekBarLayout;
    private LinearLayout standardAndLargeLayout;
    private LinearLayout standardLayout;
    private LinearLayout largePrintLayout;
    private TextView standardText;
    private TextView largePrintText;


    @Override
    protected void initViews(View view) {
        backButton = view.findViewById(R.id.title_bar_common_back);
        titleText = view.findViewById(R.id.title_bar_common_title);
        titleText.setText(R.string.set_text_size);
        doneText = view.findViewById(R.id.title_bar_common_right_text);
        doneText.setText(getString(R.string.done));
        doneText.setVisibility(View.VISIBLE);

        previewText1 = view.findViewById(R.id.preview1);
        previewText2 = view.findViewById(R.id.preview2);
        previewText3 = view.findViewById(R.id.preview3);

        seekBar = view.findViewById(R.id.textsize_setting_bar);
        syncWebviewSwitch = view.findViewById(R.id.v_switch_set_sync_webview_font_size);

        aaLayout = view.findViewById(R.id.Aa_layout);
        seekBarLayout = view.findViewById(R.id.textsize_setting_layout);
        standardAndLargeLayout = view.findViewById(R.id.ll_standard_and_Large_Print);
        standardLayout = view.findViewById(R.id.ll_standard);
        largePrintLayout = view.findViewById(R.id.ll_large_print);
        standardText = view.findViewById(R.id.tv_standard);
        largePrintText = view.findViewById(R.id.tv_large_print);


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read the stored index before scheduling the preview, because the preview reads this
        // field when it runs.
        fontSizeIndex = PersonalShareInfo.getInstance().getTextSizeIndex(activity);
        scheduleTextSizePreview();

        //显示大字体、标准字体供选择
        if (BeeWorks.getInstance().config.textSizeSeekBarEnabled.equals("NO")) {
            // The standard and large-print pair is shown only when the config value is exactly
            // "NO". Standard starts selected here and is switched below if the index is 6.
            standardAndLargeLayout.setVisibility(View.VISIBLE);
            standardText.setSelected(true);
        }

        //设置seekBar状态, 如果是大字体则隐藏seekBar
        if (fontSizeIndex != 6) { //不是大字体
            // Both thumbs are put on the same index, so the range bar acts as a single-position
            // slider.
            seekBar.setThumbIndices(fontSizeIndex, fontSizeIndex);
        } else { //设置大字体
            seekBarLayout.setVisibility(View.GONE);
            aaLayout.setVisibility(View.GONE);
            standardText.setSelected(false);
            largePrintText.setSelected(true);
        }

        syncWebviewSwitch.setChecked(PersonalShareInfo.getInstance().isFontSizeSyncWebview(AppContextHolder.getAppContext()));

        registerListener();

        // The argument overrides the stored index with 6. The earlier preview reads the field only
        // when it runs, so both queued previews apply 24 sp.
        if (null != getArguments() && getArguments().getBoolean("selectBigFont")) {
            standardText.setSelected(false);
            largePrintText.setSelected(true);
            fontSizeIndex = 6;
            seekBarLayout.setVisibility(View.GONE);
            aaLayout.setVisibility(View.GONE);
            scheduleTextSizePreview();
        }
    }

    private void scheduleTextSizePreview() {
        // Each call posts a new callback 100 ms ahead. Whatever fontSizeIndex holds when a
        // callback runs is what gets shown.
        new Handler().postDelayed(this::runTextSizePreview, 100);
    }

    private void runTextSizePreview() {
        // Hops onto the UI thread before touching the preview views.
        activity.runOnUiThread(this::applyPreviewTextSize);
    }

    private void applyPreviewTextSize() {
        // Sizes step by 2 sp from 12 sp at index 0 up to 24 sp at index 6; for example, index 3
        // gives 12 + 3 × 2 = 18 sp. An index outside 0..6 falls to default and leaves size at 0.
        float size = 0f;
        switch (fontSizeIndex) {
            case 0:
                size = 12.0f;
                break;
            case 1:
                size = 14.0f;
                break;
            case 2:
                size = 16.0f;
                break;
            case 3:
                size = 18.0f;
                break;
            case 4:
                size = 20.0f;
                break;
            case 5:
                size = 22.0f;
                break;
            case 6:
                size = 24.0f;
                break;
            default:
                break;
        }
        previewText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        previewText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        previewText3.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_common_textsize_setting, container , false);
    }

    private void registerListener() {
        backButton.setOnClickListener(view -> onBackPressed());
        doneText.setOnClickListener(this::saveFontSizeAndExit);

        seekBar.setOnRangeBarChangeListener((rangeBar, leftThumbIndex, rightThumbIndex) -> onSeekBarRangeChanged(rangeBar, leftThumbIndex, rightThumbIndex));

        standardLayout.setOnClickListener(this::selectStandardSize);

        largePrintLayout.setOnClickListener(this::selectLargePrintSize);

        // The handler calls toggle() itself and then saves isChecked, so the stored value is the
        // state after the flip, and the toast matches it.
        syncWebviewSwitch.setOnClickNotPerformToggle(this::toggleSyncWebviewFontSize);

    }

    private void toggleSyncWebviewFontSize() {
        syncWebviewSwitch.toggle();
        PersonalShareInfo.getInstance().setFontSizeSyncWebview(AppContextHolder.getAppContext(), syncWebviewSwitch.isChecked());
        if (syncWebviewSwitch.isChecked()) {
            showToast(R.string.open_font_size_sync_webview_successfully);
        } else {
            showToast(R.string.close_font_size_sync_webview_successfully);
        }
    }

    private void selectStandardSize(View view) {

        standardText.setSelected(true);
        largePrintText.setSelected(false);

        // Going back to standard always resets to index 1 (14 sp), whatever the seek bar showed
        // before, and shows the bar again.
        fontSizeIndex = 1;
        seekBarLayout.setVisibility(View.VISIBLE);
        aaLayout.setVisibility(View.VISIBLE);

        seekBar.setThumbIndices(fontSizeIndex, fontSizeIndex);
        scheduleTextSizePreview();
    }

    private void selectLargePrintSize(View view) {

        standardText.setSelected(false);
        largePrintText.setSelected(true);

        // Large print fixes the index at 6 (24 sp) and hides the seek bar, so the slider cannot
        // move away from it.
        fontSizeIndex = 6;
        seekBarLayout.setVisibility(View.GONE);
        aaLayout.setVisibility(View.GONE);

        scheduleTextSizePreview();
    }

    private void onSeekBarRangeChanged(BaseSeekBar rangeBar, int leftThumbIndex, int rightThumbIndex) {
        // Only the left thumb counts, and the right one is pulled onto it. For example, dragging
        // to 4 puts both thumbs at 4 and previews 20 sp.
        seekBar.setThumbIndices(leftThumbIndex, leftThumbIndex);
        fontSizeIndex = leftThumbIndex;
        scheduleTextSizePreview();
    }

    private void saveFontSizeAndExit(View view) {
        if (saving) {
            return;
        }

        saving = true;

        // The index is written to both the personal store and AppSettings before MainActivity is
        // notified.
        PersonalShareInfo.getInstance().setTextSizeIndex(activity, this.fontSizeIndex);
        AppSettings.saveTextSizeIndex(activity, this.fontSizeIndex);

        MainActivity.notifyTextSizeChanged();
        // MainActivity opens 100 ms later. Until then, saving stays true, so extra done or back
        // taps are ignored.
        new Handler().postDelayed(this::openMainActivity, 100);
    }

    private void openMainActivity() {
        Intent intent = MainActivity.getMainIntent(getActivity(), false);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orentation = getResources().getConfiguration().orientation;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // While a save is in progress, back neither finishes nor reports the event as handled.
        if (saving){
            return false;
        }

        finish();
        return false;
    }
}
