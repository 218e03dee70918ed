/*
 * Holder contract giving access to a row's name, avatar, leading icon, time and status views.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public interface AvatarHolder extends ViewHolderBase {

    TextView getNameView();

    ImageView getAvatarView();

    ImageView getLeadingIcon();

    TextView getTimeView();

    TextView getStatusView();
}
