/*
 * Holder contract exposing a name label, an avatar image and a detail text view.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public interface ContentHolder extends ViewHolderBase {

    TextView getNameView();

    ImageView getAvatarImage();

    TextView getDetailView();

}
