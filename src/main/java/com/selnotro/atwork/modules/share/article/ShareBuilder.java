/*
 * Collects the settings for sharing an article through fluent setters. Each setter returns the
 * same builder so calls can be chained, and the builder then hands itself to a new web popup
 * dialog fragment. Every field except autoClose stays null, or false for none, until its setter
 * runs.
 */
package com.selnotro.atwork.modules.share.article;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.web.component.WebPopupDialogFragment;

import java.util.List;

import org.apache.cordova.CallbackContext;

public class ShareBuilder {
    private ArticleItem article;
    private List<Organization> organizations;
    private Context context;
    /**
     * The fragment and context are stored separately, and either may be set without the other.
     */
    private Fragment fragment;
    private String title;
    private String subtitle;
    /**
     * Defaults to true, unlike the other fields, which start empty until set.
     */
    private boolean autoClose = true;
    private ShareChatMessage.ShareType shareType;
    private WebPopupDialogFragment webFragment;
    private CallbackContext callbackContext;

    /**
     * Each call creates a new fragment and passes this builder to it through setData. The result
     * is not saved in webFragment, which only setWebFragment assigns.
     */
    public WebPopupDialogFragment createFragment() {
        WebPopupDialogFragment webFragment = new WebPopupDialogFragment();
        webFragment.setData(this);
        return webFragment;
    }

    public ArticleItem getArticle() {
        return this.article;
    }

    public CallbackContext getCallbackContext() {
        return this.callbackContext;
    }

    public Context getContext() {
        return this.context;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public String getTitle() {
        return this.title;
    }

    public List<Organization> getOrganizations() {
        return this.organizations;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public ShareChatMessage.ShareType getShareType() {
        return this.shareType;
    }

    public WebPopupDialogFragment getWebFragment() {
        return this.webFragment;
    }

    public boolean isAutoClose() {
        return this.autoClose;
    }

    public ShareBuilder setArticle(ArticleItem article) {

        this.article = article;
        return this;
    }

    public ShareBuilder setCallbackContext(CallbackContext callbackContext) {

        this.callbackContext = callbackContext;
        return this;
    }

    public ShareBuilder setContext(Context context) {

        this.context = context;
        return this;
    }

    public ShareBuilder setFragment(Fragment fragment) {

        this.fragment = fragment;
        return this;
    }

    public ShareBuilder setTitle(String title) {

        this.title = title;
        return this;
    }

    public ShareBuilder setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

    /**
     * The list reference is stored as given and not copied, so later changes by the caller show
     * through getOrganizations.
     */
    public ShareBuilder setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
        return this;
    }

    public ShareBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ShareBuilder setShareType(ShareChatMessage.ShareType shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareBuilder setWebFragment(WebPopupDialogFragment webFragment) {
        this.webFragment = webFragment;
        return this;
    }
}
