/*
 * Input filter that caps a text field at maxLength characters, trimming any edit that would go
 * past the cap and showing a formatted toast when it does.
 */
package com.talnolin.cloundlink.utils;

import android.text.InputFilter;
import android.text.Spanned;

import com.talnolin.common.utils.ToastUtils;

public class MaxLengthFilter implements InputFilter {

    private int maxLength;

    private String messageFormat;

    /**
     * @param maxLength     最大长度
     * @param messageFormat 提示格式，eg. 最多%d个字符
     */
    public MaxLengthFilter(int maxLength, String messageFormat) {
        this.maxLength = maxLength;
        this.messageFormat = messageFormat;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        //计算剩余长度
        int remain = maxLength - (dest.length() - (dend - dstart));

        if (remain < end - start) {
            ToastUtils.show(String.format(messageFormat, maxLength));
        }
        if (remain <= 0) {
            return "";
        }
        if (remain >= end - start) {
            // Null tells the framework to accept the source unchanged, while "" above rejects it
            // entirely.
            return null;
        } else {
            return source.subSequence(start, start + remain);
        }
    }
}
