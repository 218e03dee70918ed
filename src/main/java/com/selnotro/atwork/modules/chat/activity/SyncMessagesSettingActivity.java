/*
 * Shows a radio group preset from the sync type and days saved in AppSettings, and writes a new
 * type and day count back whenever another choice is checked.
 */
package com.selnotro.atwork.modules.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;

/**
 * Which messages are synced at login (LoginHelper reads it): all of them, or only those of the last
 * days chosen (none: from the login on).
 */
public class SyncMessagesSettingActivity extends BaseActivity {

    public static class SyncMessagesIntents {
        public static Intent getIntent(Context context) {
            return new Intent(context, SyncMessagesSettingActivity.class);
        }
    }

    /**
     * Index-aligned with DAYS: all, from now (0 days), 7 days, 30 days.
     */
    private static final int[] CHOICES = {R.id.rb_sync_all, R.id.rb_sync_from_now, R.id.rb_sync_7_days, R.id.rb_sync_30_days};

    private static final int[] DAYS = {0, 0, 7, 30};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_messages_setting);
        RadioGroup choices = findViewById(R.id.rg_sync_messages);
        choices.check(CHOICES[choiceOf(AppSettings.getMessageSyncType(this), AppSettings.getMessageSyncDays(this))]);
        choices.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < CHOICES.length; i++) {
                if (CHOICES[i] == checkedId) {
                    // Index 0 (all) saves type 0; the others save type 1 with their days, so 7
                    // days saves (1, 7) and from now saves (1, 0).
                    AppSettings.setMessageSync(this, 0 == i ? 0 : 1, DAYS[i]);
                }
            }
        });
    }

    /**
     * Maps the saved values back to an index. Any type but 1 is all. Type 1 looks up its day count
     * from index 1: 0 gives from now, 30 gives 3, and an unlisted count such as 14 also falls back
     * to from now.
     */
    private static int choiceOf(int type, int days) {
        if (1 != type) {
            return 0;
        }
        for (int i = 1; i < DAYS.length; i++) {
            if (DAYS[i] == days) {
                return i;
            }
        }
        return 1;
    }
}
