/*
 * Styles a TextView's text. highlightLastMatch colors the last occurrence of a keyword in the
 * view's current text, using a color resolved through the skin resources. setBoldText forces bold
 * drawing in two ways: the paint's fake-bold flag and a bold typeface.
 */
package com.selnotro.atwork.utils;

import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.velbevan.workplus.skin.theme.resource.SkinResources;

public class TextStyleUtil {

    public static void highlightLastMatch(TextView view, String keyword, @ColorRes int colorRes) {
        int highlightColor = SkinResources.getColor(view.getContext(), colorRes);
        String fullText = view.getText().toString();
        if (StringUtils.isEmpty(fullText)) {
            return;
        }

        // Only the last match is colored. The view gets a new SpannableString built from the plain
        // String, so spans already on the text are not kept. An empty keyword matches at the end
        // and gives a zero-length span.
        int startIndex = fullText.lastIndexOf(keyword);
        if (startIndex == -1) {
            return;
        }

        int endIndex = startIndex + keyword.length();
        SpannableString sp = new SpannableString(fullText);
        sp.setSpan(new ForegroundColorSpan(highlightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(sp);
    }

    public static void setBoldText(TextView view) {
        view.getPaint().setFakeBoldText(true);
        // Below API 21 the view's current typeface is made bold; from API 21 up, a bold
        // "sans-serif-thin" family replaces the view's family.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            view.setTypeface(Typeface.create(view.getTypeface(), Typeface.BOLD));
        } else {
            view.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
        }
    }
}
