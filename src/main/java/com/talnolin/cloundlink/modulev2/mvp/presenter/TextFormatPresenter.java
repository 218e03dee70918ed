/*
 * Formats contact text with coloured, sized spans and stores the video output mode preference.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.utils.SdkSetup;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

public class TextFormatPresenter extends BasePresenter {

    /**
     * 创建文字提示
     */
    public CharSequence buildHighlightedText(String contactName, String makeHint) {
        // Name is drawn in appTextNormal at 15dp and the hint after it in appTextTip at 13dp. The
        // span ranges split at contactName.length(), so contactName and makeHint must be non-null.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contactName);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                getContext(), R.color.appTextNormal)), 0, contactName.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(15, true), 0, contactName.length()
                , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append("");
        spannableStringBuilder.append(makeHint);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                getContext(), R.color.appTextTip)), contactName.length(),
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(13, true), contactName.length(),
                spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * 设置视频输出模式
     *
     * @param key       SP 存储的key
     */
    public void saveMode(boolean isFluency, String key) {
        // Fluency maps to "1" and SDK policy 1, otherwise to "2" and policy 2. The SDK is updated
        // before the value is saved under the caller's key.
        String enableValue = isFluency ? "1" : "2";
        SdkSetup.setVideoDefinitionPolicy(isFluency ? 1 : 2);
        EncryptedSPTool.putString(key, enableValue);
    }
}
