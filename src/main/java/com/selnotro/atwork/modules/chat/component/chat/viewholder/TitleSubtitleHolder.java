/*
 * Holder contract exposing a header text view and a footer text view.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.TextView;

public interface TitleSubtitleHolder extends ViewHolderBase {

    TextView getHeaderView();

    TextView getFooterView();
}
