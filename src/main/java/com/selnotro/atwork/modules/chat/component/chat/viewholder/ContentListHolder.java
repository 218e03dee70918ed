/*
 * Holder contract for a text view, a content view and a RecyclerView;
 * LeftReferencedAnnoImageMessageChatItemView implements it.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public interface ContentListHolder extends ViewHolderBase {

    TextView getTextView();

    View getContentView();

    RecyclerView getRecyclerView();
}
