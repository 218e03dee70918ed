/*
 * Holder contract exposing one photo ImageView through getPhotoView.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.ImageView;

public interface SelectHolder extends ViewHolderBase {

    ImageView getPhotoView();
}
