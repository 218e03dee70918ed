/*
 * Shows the bundled privacy statement in a WebView. When opened with the is_from_spalsh extra, it
 * offers an agree button that hands control to WelcomePresenter to launch the start page.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.WelcomePresenter;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.talnolin.cloundlink.modulev2.utils.language.LocaleManager;
import com.talnolin.cloundlink.utils.CommonUtils2;

import java.util.Locale;

public class PrivacyStatementActivityV2 extends BaseMvpActivityV2<WelcomePresenter> implements SettingsView {
    Button agreeButton;
    WebView webView;
    Toolbar toolbar;
    private boolean agreed = false;

    @Override
    protected void initComponent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_statement;
    }

    private void loadPrivacyPage() {
        // The page is a local asset; JavaScript, geolocation and content-provider access are
        // turned off before it loads.
        WebSettings settings = webView.getSettings();
        settings.setGeolocationEnabled(false);
        settings.setAllowContentAccess(false);
        settings.setJavaScriptEnabled(false);
        Locale locale = presenter.getLocale();
        // English locales get the English page; every other language falls back to the default
        // page.
        if (LocaleManager.isSameLanguage(Locale.ENGLISH, locale)) {
            webView.loadUrl("file:///android_asset/privacy_en.html");
        } else {
            webView.loadUrl("file:///android_asset/privacy.html");
        }
    }

    @Override
    protected void initView() {
        agreeButton = (Button) findViewById(R.id.agree_and_continue);
        webView = (WebView) findViewById(R.id.webView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // agreed holds this intent flag rather than a user choice. It decides whether the agree
        // button is visible and enabled, and in onResume it is passed negated to initToolbar.
        agreed = getIntent().getBooleanExtra("is_from_spalsh", false);
        agreeButton.setVisibility(agreed ? View.VISIBLE : View.GONE);
        agreeButton.setEnabled(agreed);
        loadPrivacyPage();
        agreeButton.setOnClickListener(this::onAgreeClick);
    }

    private void onAgreeClick(View v) {
        // Proceeds only when isClickAllowed returns true; the intent's data URI, which may be
        // null, is forwarded to the presenter.
        if (CommonUtils2.isClickAllowed()) {
            Uri uri = getIntent().getData();
            presenter.launchStartPage(uri, this);
        }
    }

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initToolbar(toolbar, !agreed, getString(R.string.cloudLink_login_privacyStatement));
    }
}
