/*
 * Adds getTitleView to TitleHolder. The nested delegate's getTextView forwards to
 * NullTextViewDefaults and so returns null for any holder.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.TextView;

public interface ReplyTextHolder extends TitleHolder {

    TextView getTitleView();


    final class TextViewDelegate {

        public static TextView getTextView(ReplyTextHolder holder) {
            return NullTextViewDefaults.getDefaultTextView(holder);
        }
    }


}
