/*
 * Backs a screen with a time-zone picker and a language picker. loadTimeZone caches the time-zone
 * list from ConferenceManager and shows the matching zone. startTimeZoneChooser and selectTimeZone
 * then read that cached list, so it must be loaded first. The language list is a bottom dialog
 * built lazily over AppConstants.LANGUAGES. A tap in it and updateSubtitleLanguage both end in
 * onLanguageSelected, which closes the dialog and passes the index and entry to showMember.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ecterminalsdk.base.TsdkTimeZoneInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.meeting.IndexedText;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.TimeZoneView;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.activity.ChooseActivityV2;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.adapter.LanguageSelectAdapter;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DeviceUtils;
import com.talnolin.cloundlink.view.BottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class TimeZonePresenter extends BasePresenter<TimeZoneView> {
    private static final String TAG = "y4";

    private LanguageSelectAdapter languageAdapter;

    private BottomDialog languageDialog;

    /**
     * Filled by loadTimeZone; selectTimeZone and startTimeZoneChooser read only this cached copy.
     */
    private List<TsdkTimeZoneInfo> timeZoneInfos;

    private void dismissLanguageDialog() {
        Optional.ofNullable(this.languageDialog).ifPresent(bottomSheetDialog -> {
            if (bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    private void onLanguageSelected(int position) {
        dismissLanguageDialog();
        // position indexes LANGUAGES directly, so it must lie within that array.
        IndexedText indexedText = AppConstants.LANGUAGES[position];
        getView2().showMember(position, indexedText);
    }

    @Override
    public void detach() {
        super.detach();
        dismissLanguageDialog();
    }

    public void startTimeZoneChooser(Context context, String title) {
        // The context must be a BaseMvpActivityV2, and the chosen result returns there under
        // request code 10003.
        Intent intent = new Intent(context, ChooseActivityV2.class);
        intent.putExtra("choose_title", title);
        // Without a loaded list, the chooser opens with only a title and no choices.
        if (EmptyChecks.hasMoreThan(this.timeZoneInfos, 0)) {
            List<String> strings = new ArrayList<>();
            for (TsdkTimeZoneInfo timeZoneInfo : this.timeZoneInfos)
                strings.add(timeZoneInfo.getTimeZoneDesc());
            intent.putExtra("choose_array", strings.toArray(new String[0]));
        }
        ((BaseMvpActivityV2) context).startActivityForResult(intent, 10003);
    }

    public void loadTimeZone(String timezoneId) {
        if (ConferenceManager.getInstance().getTimeZoneList() == null)
            return;
        this.timeZoneInfos = ConferenceManager.getInstance().getTimeZoneList().getTimeZoneInfoList();
        if (EmptyChecks.hasFewerThan(this.timeZoneInfos, 1)) {
            AppLogger.logParams(TAG, "getTimeZoneDesc()", "timeZoneInfoList is null or size is 0");
            return;
        }
        // An empty id means no saved zone. The device zone id is matched against each entry's
        // name, and the first match is shown; nothing is shown if none matches.
        if (TextUtils.isEmpty(timezoneId)) {
            AppLogger.logParams(TAG, "getTimeZoneDesc()", "local timeZoneId：" + DeviceUtils.getTimeZoneId());
            for (TsdkTimeZoneInfo timeZoneInfo : this.timeZoneInfos) {
                if (DeviceUtils.getTimeZoneId().equals(timeZoneInfo.getTimeZoneName())) {
                    getView2().showNames(timeZoneInfo.getTimeZoneDesc(), timeZoneInfo.getTimeZoneId());
                    break;
                }
            }
        } else {
            // A non-empty id is taken as a 1-based position in the list. "3" shows the description
            // at index 2 and passes the id string back unchanged.
            int timeZoneId1 = Integer.parseInt(timezoneId);
            String str = this.timeZoneInfos.get(timeZoneId1 - 1).getTimeZoneDesc();
            getView2().showNames(str, timezoneId);
        }
    }

    public void selectTimeZone(int position) {
        // Needs at least position + 1 entries, so position 4 requires five.
        if (EmptyChecks.hasFewerThan(this.timeZoneInfos, position + 1)) {
            AppLogger.logParams(TAG, "getTimeZoneDesc()", "timeZoneInfoList is null or size isLess " + position);
            return;
        }
        getView2().showTimeZone(this.timeZoneInfos.get(position));
    }

    public void showLanguageDialog(Context context, int position) {
        // The selected item is set only when the adapter is first created, so later calls with a
        // different position do not change the highlighted language.
        if (this.languageAdapter == null) {
            this.languageAdapter = new LanguageSelectAdapter();
            this.languageAdapter.setOnItemSelectListener(this::onLanguageSelected);
            this.languageAdapter.setSelectedItem(AppConstants.LANGUAGES[position]);
        }
        if (this.languageDialog == null) {
            // Built once with the first context passed in, then reused.
            this.languageDialog = new BottomDialog(context);
            this.languageDialog.setContentView(R.layout.layout_dialog_language_list);
            RecyclerView recyclerView = (RecyclerView) this.languageDialog.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(this.languageAdapter);
        }
        // Data is replaced only when the dialog is not already showing, so a call while it is open
        // does nothing.
        if (!this.languageDialog.isShowing()) {
            this.languageAdapter.replaceData(Arrays.asList(AppConstants.LANGUAGES));
            this.languageDialog.show();
        }
    }

    /** The subtitle language chosen on the language screen, as a choice in the language list. */
    public void updateSubtitleLanguage(int position) {
        // Reuses the tap path, so an open language dialog is closed as well.
        onLanguageSelected(position);
    }
}
