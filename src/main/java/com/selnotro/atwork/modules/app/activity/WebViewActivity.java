package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;

/**
 * Shows a web page inside the app: the page of the WebViewControlAction it is opened with.
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    public static Intent getIntent(Context context, WebViewControlAction action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(DATA_WEBVIEW_CONTROL_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        WebViewControlAction action = getIntent().getParcelableExtra(DATA_WEBVIEW_CONTROL_ACTION);
        if (action != null) {
            setTitle(action.subject);
            webView.loadUrl(action.getUrl());
        }
    }
}
