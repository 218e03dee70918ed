/*
 * Hosts a NewBingFragment for writing a new bing. Its start intent carries the source of the bing
 * and the pre-selected members as extras.
 */
package com.selnotro.atwork.modules.bing.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo;
import com.selnotro.atwork.modules.bing.fragment.NewBingFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

import java.util.ArrayList;

public class NewBingActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        NewBingFragment fragment = new NewBingFragment();
        return fragment;
    }

    public static Intent getStartIntent(Context context, BingSourceInfo bingSourceInfo, ArrayList<? extends ShowListItem> selectMembers){
        Intent intent = new Intent();
        intent.setClass(context, NewBingActivity.class);
        intent.putExtra("DATA_BING_SOURCE_INFO", bingSourceInfo);
        // putParcelableArrayListExtra only accepts lists of Parcelable items, so ShowListItem must
        // remain Parcelable for this to compile. The members must then be read back with
        // getParcelableArrayListExtra under the same key.
        intent.putParcelableArrayListExtra("DATA_BING_SELECT_MEMBERS", selectMembers);
        return intent;
    }

}
