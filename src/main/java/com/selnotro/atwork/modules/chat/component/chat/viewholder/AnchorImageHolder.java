/*
 * Holder contract exposing one thumbnail ImageView.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.ImageView;

public interface AnchorImageHolder extends ViewHolderBase {

    ImageView getThumbnailView();
}
