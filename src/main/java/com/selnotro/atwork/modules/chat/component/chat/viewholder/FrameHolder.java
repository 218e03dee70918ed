/*
 * Holder contract for a frame container together with its count label and badge image.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public interface FrameHolder extends ViewHolderBase {

    FrameLayout getFrameContainer();

    TextView getCountLabel();

    ImageView getBadgeView();

}
