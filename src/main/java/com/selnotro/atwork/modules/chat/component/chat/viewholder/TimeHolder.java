/*
 * Holder contract for a card view with its start and end labels.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.view.View;
import android.widget.TextView;

public interface TimeHolder extends ViewHolderBase {

    TextView getEndLabel();

    View getCardView();

    TextView getStartLabel();
}
