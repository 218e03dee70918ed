/*
 * Holder contract for a message card: top, bottom and secondary labels, a progress bar, an action
 * divider, heading, detail, caption and note text, plus footer, left and right containers.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public interface MessageStatusHolder extends ViewHolderBase {

    TextView getTopLabel();

    TextView getBottomLabel();

    TextView getSecondaryLabel();

    ProgressBar getProgressBar();

    View getActionDividerView();

    TextView getHeadingView();

    TextView getDetailView();

    ViewGroup getFooterContainer();

    TextView getCaptionView();

    TextView getNoteView();

    ViewGroup getLeftContainer();

    ViewGroup getRightContainer();
}
