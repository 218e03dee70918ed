/*
 * Base preference screen that applies the app language and theme before the window is built,
 * restyles the action bar and the preference list, and can overlay a user watermark. Subclasses
 * call bindListPreference or initListPreference to fill a ListPreference and attach the shared
 * change listener. That listener shows the chosen entry as the summary and stores the value
 * itself. styleScreenDialog gives a nested PreferenceScreen's dialog the same bar styling and lets
 * its title and home views close the dialog.
 */
package com.melletix.k9.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.watermark.render.WatermarkHelper;
import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.K9;

/**
 * 下拉列表显示主题样式
 */
@SuppressLint("NewApi")
public class K9PreferenceActivity extends PreferenceActivity {
    /**
     * Keeps a list preference's summary in step with its selection. Each instance is bound to one
     * ListPreference, and it updates that preference rather than the one passed to the callback.
     */
    private static class ListPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
        private ListPreference preference;

        @Override
        public boolean onPreferenceChange(Preference pref, Object value) {
            String stringValue = value.toString();
            // The new value must be one of the entry values, because findIndexOfValue returns -1
            // otherwise and the array read below throws. For entry values {"0","1"} and value "1",
            // index is 1 and the summary becomes the second entry.
            int index = preference.findIndexOfValue(stringValue);
            preference.setSummary(preference.getEntries()[index]);
            preference.setValue(stringValue);
            // Returning false tells the framework not to apply the change itself, so the setValue
            // call above is what stores the new value.
            return false;
        }

        private ListPreferenceChangeListener(ListPreference preference) {
            this.preference = preference;
        }
    }

    /**
     * Entries and entry values are parallel arrays and must be set before setValue, because
     * getEntry looks up the label for the value through them.
     */
    protected void bindListPreference(ListPreference preference, String value, CharSequence[] entries, CharSequence[] enrtyValues) {
        preference.setEntries(entries);
        preference.setEntryValues(enrtyValues);
        preference.setValue(value);
        preference.setSummary(preference.getEntry());
        preference.setOnPreferenceChangeListener(new ListPreferenceChangeListener(preference));
    }

    /**
     * Styling happens inside the click callback because it works on the screen's dialog. Returning
     * false lets the screen continue its normal click handling.
     */
    protected void styleScreenDialog(PreferenceScreen mScreen) {
        mScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference pref) {
                PreferenceScreen mScreen = (PreferenceScreen) pref;
                Dialog dialog = mScreen.getDialog();

                ActionBar actionBar = mScreen.getDialog().getActionBar();
                // 主题
                actionBar.setCustomView(R.layout.setting_preference_item);
                View customView = actionBar.getCustomView();

                // title
                TextView titleView = (TextView) customView.findViewById(android.R.id.title);
                titleView.setText(mScreen.getTitle());

                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setIcon(getResources().getDrawable(R.drawable.navigation));
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.Actionbar_display_home_bg));

                // The title view is found by the platform's internal resource name, so it can be
                // absent; it is only used after the null check.
                TextView actionTitleBar = (TextView) dialog.findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));

                // The nested list has the same id as this activity's list, so the dialog's list
                // can be found and given the same zero padding and no dividers.
                ListView listView = (ListView) dialog.findViewById(getListView().getId());
                listView.setPadding(0, 0, 0, 0);
                listView.setDividerHeight(0);

                View view = dialog.findViewById(android.R.id.home);

                if (actionTitleBar != null) {
                    actionTitleBar.setTextColor(getResources().getColor(R.color.actionbar_text_color));
                    actionTitleBar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    actionTitleBar.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            dialog.dismiss();
                            return true;
                        }
                    });
                }
                // Both a tap and a long press on the home view close the dialog, which acts as the
                // way back to the parent screen.
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        dialog.dismiss();
                        return true;
                    }
                });
                return false;
            }
        });
    }

    /**
     * Unlike bindListPreference, this relies on entries already defined for the preference with
     * key toSetitem, so getEntry can map value to its label. The cast assumes that key names a
     * ListPreference.
     */
    protected ListPreference initListPreference(String toSetitem, String value) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(getResources().getDrawable(R.drawable.navigation));
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.Actionbar_display_home_bg));
        }
        TextView titleBar = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
        if (titleBar != null) {
            titleBar.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        }
        ListPreference listTheme = (ListPreference) findPreference(toSetitem);
        listTheme.setValue(value);
        listTheme.setSummary(listTheme.getEntry());
        listTheme.setOnPreferenceChangeListener(new ListPreferenceChangeListener(listTheme));

        return listTheme;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate so the window and views are built
        // with them.
        BaseDocFragment.setLanguage(this, K9.getK9Language());
        // On API levels 6 through 13 the dark theme is always used, whatever theme the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_0_1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setTheme(K9.getThemeResourceId(K9.Theme.DARK));
        } else {
            setTheme(K9.getK9ThemeResourceId());
        }
        super.onCreate(savedInstanceState);
        Log.v("test","K9PreferenceActivity");
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setIcon(getResources().getDrawable(R.drawable.navigation));
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.Actionbar_display_home_bg));

        }

        TextView titleBar = (TextView) findViewById(Resources.getSystem().getIdentifier("action_bar_title", "id", "android"));
        if (titleBar != null) {
            titleBar.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        }

        getListView().setPadding(0, 0, 0, 0);
        getListView().setDividerHeight(0);

        // The watermark is added after the list is set up. It becomes the last child of the
        // content view, so it draws above the list.
        if(AtworkConfig.watermarkConfig.isWatermarkEnabled()) {
            addWatermark();
        }
    }

    private void addWatermark() {
        User user = Accounts.loginUser;
        // Without a logged-in user no watermark is drawn.
        if(user == null) {
            return;
        }

        View watermarkView = WatermarkHelper.createUserWatermarkView(K9PreferenceActivity.this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, user, "");
        View decorView = getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        contentView.addView(watermarkView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (item.getItemId()) {
            default: {
                // The home (up) item acts as the back key, and any other item goes to the default
                // handling.
                if(item.getItemId() == android.R.id.home) {
                    this.onBackPressed();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
