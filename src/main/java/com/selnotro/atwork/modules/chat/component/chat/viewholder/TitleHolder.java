/*
 * Holder contract for heading, subtitle and icon views. getHeadingView defaults to
 * NullTextViewDefaults, which ignores the holder and returns null, so implementers must override
 * it to supply a heading.
 */
package com.selnotro.atwork.modules.chat.component.chat.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public interface TitleHolder extends ViewHolderBase {

    default TextView getHeadingView() {
        return NullTextViewDefaults.getDefaultTextView(this);
    }
    TextView getSubtitleView();

    ImageView getIconView();


    final class NullTextViewDefaults {

        public static TextView getDefaultTextView(TitleHolder holder) {
            return null;
        }
    }
}
