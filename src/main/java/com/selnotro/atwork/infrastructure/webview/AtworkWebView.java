package com.selnotro.atwork.infrastructure.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The app's web view: its pages' text follows the text size the user picks. */
public class AtworkWebView extends WebView {

    public AtworkWebView(Context context) {
        super(context);
    }

    public AtworkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pages' text at this percent of its normal size. */
    public void changeTextSize(int percent) {
        getSettings().setTextZoom(percent);
    }
}
