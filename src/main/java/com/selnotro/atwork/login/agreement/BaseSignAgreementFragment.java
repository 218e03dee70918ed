/*
 * Loads an agreement URL into a web view behind a loading dialog, then shows it under the page's
 * own title. onViewCreated fills the texts, wires the listeners, notifies
 * LoginSignAgreementActivity and starts the load, in that order. Tapping the tip text shows the
 * loading dialog and calls signAgreement. The reject text and back both ask for confirmation
 * before onLogout runs. Subclasses supply behaviour by overriding either the package-private
 * wrappers or their on* hooks. The view fields must already be set by initViews when onViewCreated
 * runs.
 */
package com.selnotro.atwork.login.agreement;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

/**
 * Shows an agreement page in a web view and lets the user agree to it or reject it and log out.
 */
public abstract class BaseSignAgreementFragment extends BaseFragment {


    protected View titleBar;
    protected ImageView backButton;
    protected TextView titleText;
    protected TextView rightText;
    protected TextView agreementTitle;
    protected WebView webView;
    protected CheckBox agreeCheckBox;
    protected TextView tipText;
    protected LoadingDialog2 loadingDialog;

    protected boolean agreed = false;

    /**
     * Overriding this wrapper, as FaceBizAgreementFragment does, bypasses onSignAgreement
     * entirely; the same holds for the title and URL wrappers below.
     */
    void signAgreement() {
        onSignAgreement();
    }

    String getAgreementTitle() {
        return onGetAgreementTitle();
    }
    String getAgreementUrl() {
        return onGetAgreementUrl();
    }
    /**
     * The only caller is the positive button of the confirmation dialog from onBackPressed, so a
     * subclass that overrides onBackPressed never reaches it.
     */
    abstract void onLogout();

    /** What a screen that does not override signAgreement, getAgreementTitle and getAgreementUrl gives instead. */
    void onSignAgreement() {
    }

    String onGetAgreementTitle() {
        return null;
    }

    String onGetAgreementUrl() {
        return null;
    }

    private void setupViews() {
        // This title is shown only until onPageFinished replaces it with the loaded page's title.
        titleText.setText(getAgreementTitle());
        rightText.setText(R.string.reject_and_logout);
        webView.setBackgroundColor(Color.TRANSPARENT);
        setupWebViewClient();
        tipText.setText(R.string.agree_sign_agreement);
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            // Keep the web view on the agreement page
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadingDialog is never null here, because loadAgreementPage creates it before
                // calling loadUrl.
                titleText.setText(view.getTitle());
                webView.setVisibility(View.VISIBLE);
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * The dialog actions are ignored; confirming just delegates to the subclass.
     */
    private void onLogoutConfirmed(AlertDialogActions dialogActions) {
        onLogout();
    }

    @Override
    public boolean onBackPressed() {
        // The dialog only offers logout, and logout happens only from its positive listener. The
        // method returns false whatever the user later chooses.
        new AtworkAlertDialog(getActivity(), AtworkAlertDialog.Type.SIMPLE).setContentText(R.string.ask_sure_to_log_out)
                .setPositiveListener(this::onLogoutConfirmed).show();

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_sign_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        registerListener();
        LoginSignAgreementActivity.onAgreementViewCreated();
        // The load runs last so that the WebViewClient installed by setupViews is in place before
        // the page starts. Without it, onPageFinished would not dismiss the loading dialog.
        loadAgreementPage();
    }

    private void loadAgreementPage() {
        // Created once and reused. onAgreeClicked depends on it existing, which holds because the
        // page load in onViewCreated comes before any click can arrive.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        loadingDialog.showLoading();
        String url = getAgreementUrl();
        LogUtil.log("loadUrl ->  " + url);
        webView.loadUrl(url);
    }

    private void registerListener() {
        rightText.setOnClickListener(view -> {
            // The reject text takes the same path as the back key, so any subclass override of
            // onBackPressed changes both.
            onBackPressed();
        });

        tipText.setOnClickListener(this::onAgreeClicked);
    }
    private void onAgreeClicked(View view) {
        // The signing code must dismiss this dialog itself; FaceBizAgreementFragment does so on
        // both success and error. The default onSignAgreement does nothing, so the dialog stays
        // up.
        loadingDialog.showLoading();
        signAgreement();
    }

    @Override
    protected void initViews(View view) {
        titleBar = view.findViewById(R.id.layout_title_bar);
        backButton = view.findViewById(R.id.title_bar_common_back);
        backButton.setVisibility(View.GONE);
        titleText = view.findViewById(R.id.title_bar_common_title);
        rightText = view.findViewById(R.id.title_bar_common_right_text);
        agreementTitle = view.findViewById(R.id.tv_agreement_title);
        webView = view.findViewById(R.id.wv_agreement_content);
        agreeCheckBox = view.findViewById(R.id.cb_select);
        tipText = view.findViewById(R.id.tv_agreement_tip);
    }

}
