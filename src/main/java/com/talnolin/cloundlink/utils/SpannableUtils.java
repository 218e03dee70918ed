/*
 * Appends a red "New" badge with white text after a title, separated by one space.
 */
package com.talnolin.cloundlink.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;

import com.talnolin.cloundlink.view.RoundBackgroundSpan;

public class SpannableUtils {

    /**
     * 在标题后追加一个 New 标签
     * @param title 标题
     * @return 带标签的title
     */
    public static SpannableString createNewLabel(String title) {
        String newString = title + " ";
        String str = newString + "New";
        SpannableString spannableString = new SpannableString(str);
        RoundBackgroundSpan span = new RoundBackgroundSpan(Color.RED, Color.WHITE, 25, DisplayUtils.dpToPx(16.0F));

        // The span covers only the three badge characters after the space, and exclusive flags
        // keep text inserted at either edge outside the badge.
        spannableString.setSpan(span, newString.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
