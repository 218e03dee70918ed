package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.support.SingleFragmentActivity;

/** TEMPORARY (part contact brings the real one): a user's avatar on the whole screen. */
public class UserAvatarPreviewActivity extends SingleFragmentActivity {

    public static Intent getIntent(Context context, String avatar) {
        return new Intent(context, UserAvatarPreviewActivity.class).putExtra("BUNDLE_AVATAR_ID", avatar);
    }

    @Override
    protected Fragment createFragment() {
        return new Fragment();
    }
}
