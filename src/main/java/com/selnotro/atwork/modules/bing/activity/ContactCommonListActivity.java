/*
 * Hosts a ContactCommonListFragment. Its start intent packs a view mode, a participant type, a key
 * id and an org code as extras under the "DATA_MODE", "DATA_TYPE", "DATA_KEY_ID" and
 * "DATA_ORG_CODE" keys. newIntent only delegates to getStartIntent, so both produce identical
 * intents.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.modules.bing.fragment.ContactCommonListFragment;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.support.SingleFragmentActivity;

public class ContactCommonListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        ContactCommonListFragment fragment = new ContactCommonListFragment();
        return fragment;
    }

    /**
     * The extra keys here must match the ones the hosted screen reads; renaming one on either side
     * loses that value without any error.
     */
    public static Intent getStartIntent(Context context, ContactCommonListViewMode mode, ParticipantType type, String keyId, String orgCode){
        Intent intent = new Intent();
        intent.setClass(context, ContactCommonListActivity.class);
        intent.putExtra("DATA_MODE", mode);
        intent.putExtra("DATA_TYPE", type);
        intent.putExtra("DATA_KEY_ID", keyId);
        intent.putExtra("DATA_ORG_CODE", orgCode);
        return intent;
    }

    /** getStartIntent, as the bing screen names it. */
    public static Intent newIntent(Context context, ContactCommonListViewMode mode, ParticipantType type, String keyId, String orgCode) {
        return getStartIntent(context, mode, type, keyId, orgCode);
    }
}
