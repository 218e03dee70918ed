/*
 * Lets the user pick the app language from a list and applies it by restarting into the main
 * screen. initData hands four fixed integer option codes to LanguageListAdapter, which tracks the
 * selection. The Save text in the title bar stores the adapter's selection in AppSettings, applies
 * the resulting locale, refreshes or clears string and chat caches, and then relaunches
 * MainActivity after a short delay. A saving flag, set on the first Save tap, makes later Save
 * taps and back presses do nothing.
 */
package com.selnotro.atwork.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.audio.voice.recorder.ChatMenuHelper;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.modules.workbench.callback.ChatDataCacheManager;
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.utils.LocaleUtils;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.setting.adapter.LanguageListAdapter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageSettingFragment extends BaseFragment {

    private RecyclerView languageList;
    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;

    private List<Integer> languageOptions;
    private LanguageListAdapter languageAdapter;

    /**
     * Set once on Save and not cleared in this class. From then until the restart, both Save and
     * back are ignored.
     */
    private boolean saving = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_setting_language, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupTitle and registerListener touch views bound in findViews, so they must run after
        // it.
        setupTitle();

        registerListener();

        initData();
    }

    @Override
    protected void findViews(View rootView) {
        backButton = rootView.findViewById(R.id.title_bar_common_back);
        titleText = rootView.findViewById(R.id.title_bar_common_title);
        rightText = rootView.findViewById(R.id.title_bar_common_right_text);
        languageList = rootView.findViewById(R.id.rw_language_setting);
    }

    private void setupTitle() {
        titleText.setText(R.string.language_setting);
        rightText.setText(R.string.save_common);
        rightText.setVisibility(View.VISIBLE);
    }

    private void restartApp() {
        Intent intent = MainActivity.getIntent(getActivity(), false);
        // If MainActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it forward and
        // finishes the activities above it, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    private void initData() {
        languageOptions = new ArrayList<>();

        // The adapter shows these codes in this order, and whichever one is selected is what
        // onSaveClicked saves.
        languageOptions.add(-1);
        languageOptions.add(0);
        languageOptions.add(1);
        languageOptions.add(2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        languageAdapter = new LanguageListAdapter(getActivity(), languageOptions);
        languageList.setLayoutManager(layoutManager);
        languageList.setAdapter(languageAdapter);
    }


    private void registerListener() {

        backButton.setOnClickListener(v->{
            onBackPressed();
        });

        rightText.setOnClickListener(v -> {
            onSaveClicked(v);
        });
    }

    private void onSaveClicked(View v) {
        if(saving) {
            return;
        }

        saving = true;

        // The language is stored before the locale is read back on the next line, which goes
        // through the application context rather than this activity.
        AppSettings.setLanguage(getActivity(), languageAdapter.getSelectedLanguage());

        Locale locale = LocaleUtils.getLocale(AppContextHolder.getContext());
        LocaleUtils.applyLocale(getActivity(), locale);

        // 处理已渲染字串
        MainActivity.refreshLanguage();
        ChatMenuHelper.initStrings();
        LoginUserLoader.refresh();
        ConversationDataManager.clear();
        ChatDataCacheManager.Companion.clear();

        // The restart is posted 100 ms later on the current thread's looper instead of running at
        // once, so it happens after the refresh calls above have returned.
        new Handler().postDelayed(this::restartApp, 100l);
    }

    @Override
    protected boolean onBackPressed() {
        if(!saving) {
            finish();
        }
        return false;
    }
}
