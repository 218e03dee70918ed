/*
 * Holder contract exposing a single ImageView through getImageView.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.ImageView;

public interface ImageHolder extends ViewHolderBase {

    ImageView getImageView();
}
