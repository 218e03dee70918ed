/*
 * Holder contract exposing one label TextView through getLabelView.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.TextView;

public interface LabelHolder extends ViewHolderBase {

    TextView getLabelView();
}
