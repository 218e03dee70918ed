package com.talnolin.cloundlink.modulev2.ui.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.talnolin.cloundlink.modulev2.utils.SdkSetup;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

/** The video definition setting: "1" HD, "2" SD, stored under the account's key and applied to the SDK. */
class AppActionHelper {

    static void setDefinition(boolean hd, String definitionKey) {
        String value = hd ? "1" : "2";
        EncryptedSPTool.putString(definitionKey, value);
        SdkSetup.setVideoDefinitionPolicy(hd ? 1 : 2);
    }

    /** The option's name, with its description below in smaller grey text. */
    static CharSequence buildDefinitionText(String name, String description) {
        SpannableStringBuilder text = new SpannableStringBuilder(name).append('\n');
        int start = text.length();
        text.append(description);
        text.setSpan(new ForegroundColorSpan(Color.GRAY), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.8f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
