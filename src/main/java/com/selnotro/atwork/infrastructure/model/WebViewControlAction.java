/*
 * Gathers how a page should open in the app's web view: its URL, title, bars and menu, full-screen
 * mode and orientation, the app bundle and article it belongs to, and the chat session or message
 * it came from. Callers start with create() or newAction() and chain setters, each returning the
 * same instance. setUrl and setAppBundles do more than store a value: they rewrite domain
 * parameters and derive full-screen mode, so their call order matters. The whole object travels
 * through a Parcel, written and read field by field in one fixed order.
 */
package com.selnotro.atwork.infrastructure.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.appEnum.DisplayMode;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.w6s.AppContextHolder;

public class WebViewControlAction implements Parcelable {

    /**
     * When set through setUrl, holds the URL after domain-parameter replacement. It is also a
     * public field and may stay null, in which case getUrl falls back to the app bundle.
     */
    public String url;

    /**
     * 标题
     */
    public String title;

    /**
     * 头像 icon
     */
    public String icon;

    /**
     * 描述
     */
    public String description;

    /**
     * 进入全屏
     */
    public Boolean fullScreen = null;

    /**
     * 设置方向
     */
    public Integer orientation = null;

    /**
     * 关键词
     */
    public String subject;

    /**
     * 是否显示
     */
    public boolean visible = true;

    /**
     * 是否显示 action bar
     */
    public boolean showActionBar = true;

    /**
     * 是否显示菜单
     */
    public boolean showMenu = true;

    /**
     * 应用信息
     */
    public AppBundles appBundles;

    /**
     * 文章信息
     */
    public ArticleItem article = new ArticleItem();

    /**
     * 是否支持分享
     */
    public boolean shareable = false;

    /**
     * 是否支持刷新
     */
    public boolean refreshable = false;

    /**
     * 是否可关闭
     */
    public boolean closeable = true;

    /**
     * 是否隐藏导航
     */
    public boolean hideNavigation = false;

    /**
     * 是否预加载
     */
    public boolean preload = false;


    /**
     * 文档预览信息
     */
    public FilePreviewOnlineData filePreview;

    /**
     * 显示样式
     */
    public int displayType;

    /**
     * 是否隐藏 title bar
     */
    public boolean hideTitleBar = false;


    /**
     * Null means not set, and getCachedEnabled then derives the value from the URL on each call;
     * within this class only the Parcel constructor assigns it.
     */
    private Boolean cachedEnabled = null;

    public String params;


    /**
     * A boxed Boolean starting at false; writeValue and readValue carry it through a Parcel, null
     * included.
     */
    public Boolean requireLogin = false;

    /** The chat session the page was opened from (its notification, say), and whether it was. */
    public String sessionId;

    public boolean fromSession = false;

    /** Where a widget's page data lies on the device (the colleague circle's, say). */
    public String localPath;

    /**
     * Private, so instances come only from create(), newAction() (which calls create) and the
     * Parcel constructor.
     */
    private WebViewControlAction() {
    }

    /**
     * Only a non-empty URL that carries a full-screen parameter changes fullScreen; otherwise the
     * earlier value, possibly null, stays.
     */
    private void parseFullScreen(String urlIn){
        if(!StringUtils.isEmpty(urlIn)) {


            Boolean fullScreenInner = DomainParamUtils.getFullScreenParam(urlIn);
            if(null != fullScreenInner) {
                this.fullScreen = fullScreenInner;
            }
        }
    }

    /**
     * Gives a new instance with the field defaults above, such as visible, showActionBar, showMenu
     * and closeable set to true.
     */
    public static WebViewControlAction create() {
        return new WebViewControlAction();
    }

    public static WebViewControlAction newAction() {
        return create();
    }

    public WebViewControlAction setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public WebViewControlAction setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public WebViewControlAction setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Replaces domain parameters in the URL using the app-wide context, then lets the rewritten
     * URL set fullScreen before storing it. Called after setFullScreen, a URL with a full-screen
     * parameter overrides that choice; a URL without one keeps it.
     */
    public WebViewControlAction setUrl(String url) {
        String urlRds = DomainParamUtils.replaceDomainParams(AppContextHolder.getContext(), url);
        parseFullScreen(urlRds);
        this.url = urlRds;

        return this;
    }

    public WebViewControlAction setPreload(boolean preload) {
        this.preload = preload;
        return this;
    }

    /**
     * Prefers a non-empty url. Otherwise it returns the bundle's MOBILE platform URL as stored,
     * without the replacement setUrl does, and an empty string when neither exists, so it never
     * returns null.
     */
    public String getUrl() {
        if (!StringUtils.isEmpty(url)) {
            return url;
        }

        if (null != this.appBundles && !StringUtils.isEmpty(this.appBundles.platformUrls.get("MOBILE"))) {
            return this.appBundles.platformUrls.get("MOBILE");
        }

        return "";
    }

    /**
     * With cachedEnabled unset, the answer is whatever DomainParamUtils reads from getUrl() at
     * that moment, which may be null.
     */
    @Nullable
    public Boolean getCachedEnabled() {
        if(null == cachedEnabled) {
            return DomainParamUtils.getCacheEnabledParam(getUrl());
        }

        return cachedEnabled;
    }

    /**
     * displayType starts at 0, so neither this nor isOverlay holds until setDisplayType or a
     * parcel supplies 3 or 1.
     */
    public boolean isFullPage() {
        return 3 == displayType;
    }

    public boolean isOverlay() {
        return 1 == displayType;
    }

    public WebViewControlAction setArticle(ArticleItem item) {
        article = item;
        return this;
    }

    public WebViewControlAction setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
        return this;
    }

    public WebViewControlAction setFilePreview(FilePreviewOnlineData filePreview) {
        this.filePreview = filePreview;
        return this;
    }

    public WebViewControlAction setDisplayType(int displayType) {
        this.displayType = displayType;
        return this;
    }

    public WebViewControlAction setShareable(boolean shareable) {
        this.shareable = shareable;
        return this;
    }

    /**
     * Any call here fixes fullScreen, so a later setAppBundles no longer derives it from the
     * display mode.
     */
    public WebViewControlAction setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public WebViewControlAction setHideTitleBar(boolean hideTitleBar) {
        this.hideTitleBar = hideTitleBar;
        return this;
    }

    public WebViewControlAction setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        return this;
    }

    /**
     * Fills derived settings only where nothing was chosen yet. The url comes from the bundle's
     * MOBILE platform URL only while url is still null; an empty string blocks this. fullScreen
     * comes from the mobile display mode only while fullScreen is still null. For example, a
     * setUrl(u) whose u carries a full-screen parameter, followed by this call, keeps the URL's
     * value; with no such parameter, fullScreen stays null and the display mode decides.
     */
    public WebViewControlAction setAppBundles(AppBundles appBundles) {
        this.appBundles = appBundles;

        if (null != appBundles) {
            if (null == this.url) {
                String urlInner = appBundles.platformUrls.get("MOBILE");
                if(!StringUtils.isEmpty(urlInner)) {
                    setUrl(urlInner);
                }
            }

            // Reached after the setUrl above, so a full-screen parameter in the MOBILE URL has
            // already set fullScreen and the display mode is skipped.
            if(null == this.fullScreen) {
                setFullScreen(DisplayMode.FULL_SCREEN.equals(this.appBundles.settings.mobileSettings.displayMode));
            }
        }

        return this;
    }

    /** The app the page belongs to: its chat is the session the page opens from. */
    public WebViewControlAction setAppId(String appId) {
        return setSessionId(appId);
    }

    /** The message (an article) the page was opened from. */
    public String messageId;

    public WebViewControlAction setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public WebViewControlAction setArticleItem(ArticleItem item) {
        return setArticle(item);
    }

    public WebViewControlAction setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public WebViewControlAction setFromSession(boolean fromSession) {
        this.fromSession = fromSession;
        return this;
    }

    public WebViewControlAction setParams(String params) {
        this.params = params;
        return this;
    }

    public WebViewControlAction setTitle(String title) {
        this.title = title;
        return this;
    }

    public WebViewControlAction setHideNavigation(boolean hideNavigation) {
        this.hideNavigation = hideNavigation;
        return this;
    }

    public WebViewControlAction setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
        return this;
    }

    public WebViewControlAction setShowActionBar(boolean showActionBar) {
        this.showActionBar = showActionBar;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Nullable Boolean and Integer fields go through writeValue so null survives, primitive
     * booleans go as one byte each, and article goes as a Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeValue(this.fullScreen);
        dest.writeValue(this.orientation);
        dest.writeString(this.subject);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showActionBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showMenu ? (byte) 1 : (byte) 0);
        // A null appBundles or filePreview is written as null and read back as null.
        dest.writeParcelable(this.appBundles, flags);
        dest.writeSerializable(this.article);
        dest.writeByte(this.shareable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.refreshable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.closeable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideNavigation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.preload ? (byte) 1 : (byte) 0);
        dest.writeInt(this.displayType);
        dest.writeByte(this.hideTitleBar ? (byte) 1 : (byte) 0);
        dest.writeValue(this.cachedEnabled);
        dest.writeValue(this.requireLogin);
        dest.writeParcelable(this.filePreview, flags);
        dest.writeString(this.params);
        dest.writeString(this.sessionId);
        dest.writeByte(this.fromSession ? (byte) 1 : (byte) 0);
        dest.writeString(this.localPath);
        dest.writeString(this.messageId);
    }

    public WebViewControlAction setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    public WebViewControlAction setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public WebViewControlAction setOrientation(Integer orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Must mirror writeToParcel field for field; inserting, dropping or reordering a read shifts
     * every later value onto the wrong field.
     */
    protected WebViewControlAction(Parcel in) {
        this.url = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        // readValue returns null where null was written, keeping fullScreen's "not decided" state,
        // which setAppBundles depends on.
        this.fullScreen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.orientation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.subject = in.readString();
        this.visible = in.readByte() != 0;
        this.showActionBar = in.readByte() != 0;
        this.showMenu = in.readByte() != 0;
        this.appBundles = in.readParcelable(AppBundles.class.getClassLoader());
        // The cast relies on writeToParcel's writeSerializable of an ArticleItem. A null article
        // comes back as null, not the fresh ArticleItem the field starts with.
        this.article = (ArticleItem) in.readSerializable();
        this.shareable = in.readByte() != 0;
        this.refreshable = in.readByte() != 0;
        this.closeable = in.readByte() != 0;
        this.hideNavigation = in.readByte() != 0;
        this.preload = in.readByte() != 0;
        this.displayType = in.readInt();
        this.hideTitleBar = in.readByte() != 0;
        this.cachedEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.requireLogin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.filePreview = in.readParcelable(FilePreviewOnlineData.class.getClassLoader());
        this.params = in.readString();
        this.sessionId = in.readString();
        this.fromSession = in.readByte() != 0;
        this.localPath = in.readString();
        this.messageId = in.readString();
    }

    /**
     * Used by the platform to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<WebViewControlAction> CREATOR = new Creator<WebViewControlAction>() {
        @Override
        public WebViewControlAction createFromParcel(Parcel source) {
            return new WebViewControlAction(source);
        }

        @Override
        public WebViewControlAction[] newArray(int size) {
            return new WebViewControlAction[size];
        }
    };
}
