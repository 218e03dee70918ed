/*
 * Shows a user's avatar full screen. getIntent, which createIntent also calls, stores the avatar
 * string under BUNDLE_AVATAR_ID, and createFragment supplies AvatarPreviewFragment to show it.
 */
package com.selnotro.atwork.modules.contact.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.contact.personal.AvatarPreviewFragment;
import com.selnotro.atwork.support.SingleFragmentActivity;

/** A user's avatar (its media id or url) on the whole screen; a tap closes it. */
public class UserAvatarPreviewActivity extends SingleFragmentActivity {

    /**
     * The extra's key, public so the reading side uses the same string.
     */
    public static final String BUNDLE_AVATAR_ID = "BUNDLE_AVATAR_ID";

    public static Intent getIntent(Context context, String avatar) {
        Intent intent = new Intent(context, UserAvatarPreviewActivity.class);
        intent.putExtra(BUNDLE_AVATAR_ID, avatar);
        return intent;
    }

    /**
     * Same intent as getIntent.
     */
    public static Intent createIntent(Context context, String avatar) {
        return getIntent(context, avatar);
    }

    @Override
    protected Fragment createFragment() {
        return new AvatarPreviewFragment();
    }
}
