/*
 * Holder contract exposing a left icon image and a right icon image.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.ImageView;

public interface IconPairHolder extends ViewHolderBase {

    ImageView getLeftIcon();

    ImageView getRightIcon();
}
