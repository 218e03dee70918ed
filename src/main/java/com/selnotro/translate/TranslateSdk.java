/*
 * Common contract for translation providers: initialize once with an app id or key, then translate
 * asynchronously through a ResultCallback.
 */
package com.selnotro.translate;

import android.content.Context;

import androidx.annotation.Nullable;

public interface TranslateSdk {

    void initialize(Context context, String appId);

    void translate(String query, @Nullable String sourceLanguage, String targetLanguage, ResultCallback callback);

}
