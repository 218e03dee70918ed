/*
 * A WebView with a static coverUrl that is shared by every instance. The two-argument constructor
 * resets it to an empty string, and getCoverUrl returns it with all double-quote characters
 * removed.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.selnotro.atwork.infrastructure.utils.StringUtils;

public class WorkPlusWebView extends WebView {
    /**
     * Static, so creating one instance through the two-argument constructor clears the value for
     * all instances.
     */
    private static String coverUrl;

    public WorkPlusWebView(Context context) {
        super(context);
    }

    public WorkPlusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverUrl = "";
    }

    public String getCoverUrl() {
        // A null or empty value gives an empty string; the stored value "\"a.png\"" with its
        // quotes comes back as a.png.
        return !StringUtils.isNullOrEmpty(coverUrl) ? coverUrl.replaceAll("\"", "") : "";
    }
}
