/*
 * Holder contract exposing one text label through getTextLabel.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.TextView;

public interface TextOnlyHolder extends ViewHolderBase {

    TextView getTextLabel();
}
