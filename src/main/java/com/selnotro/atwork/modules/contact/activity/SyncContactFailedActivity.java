/*
 * Shows the contacts that failed to sync. getIntent packs them as a parcelable list under
 * DATA_FAILED_LIST, and createFragment supplies SyncContactFailedFragment to display them.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.contact.personal.SyncContactFailedFragment;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

/** The contacts that could not be written to the phone's contacts, given under DATA_FAILED_LIST. */
public class SyncContactFailedActivity extends SingleFragmentActivity {

    /**
     * The extra's key, public so the reading side uses the same string.
     */
    public static final String DATA_FAILED_LIST = "DATA_FAILED_LIST";

    public static Intent getIntent(Context context, ArrayList<? extends ShowListItem> failed) {
        Intent intent = new Intent(context, SyncContactFailedActivity.class);
        // This compiles only because ShowListItem is Parcelable, as putParcelableArrayListExtra
        // requires.
        intent.putParcelableArrayListExtra(DATA_FAILED_LIST, failed);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        return new SyncContactFailedFragment();
    }
}
