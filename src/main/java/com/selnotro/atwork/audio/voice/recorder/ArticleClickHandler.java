/*
 * Opens an article from a chat message, in a web view or a light app, after VPN checks. Both entry
 * points resolve the article URL up front, then run the organisation VPN check and, from its
 * callback, the app VPN check. Only when that second callback executes is a WebViewControlAction
 * built from the URL, title, full-screen flag, app id, message delivery id and article. The action
 * goes to AppLaunchHelper for light apps and to WebViewActivity otherwise. openArticle takes its
 * ids and title from a Session, openAppArticle from an App.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnotro.atwork.vpn.manager.BaseActionCallback;
import com.selnotro.atwork.vpn.manager.VpnManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.utils.ImageLoader;

public class ArticleClickHandler {

    /**
     * Prefers an explicit cover URL. When it is empty, a media URL is built from coverMediaId
     * instead.
     */
    public static String getCoverUrl(ArticleItem articleItem) {
        if (!StringUtil.isEmpty(articleItem.mCoverUrl)) {
            return articleItem.mCoverUrl;
        } else {
            return ImageLoader.getMediaUrl(articleItem.coverMediaId);
        }
    }

    private static String resolveOpenUrl(ArticleItem articleItem) {


        if (!TextUtils.isEmpty(articleItem.url)) {
            return articleItem.url;
        } else if (!TextUtils.isEmpty(articleItem.contentSource) && articleItem.contentSource.startsWith("local://")) {
            return articleItem.contentSource;
        } else {
            return AtworkConfig.ARTICLE_URL_PREFIX + articleItem.id;
        }
    }

    public static void openArticle(Context context, Session session, final ArticleChatMessage articleChatMessage, final ArticleItem articleItem) {
        // Full screen applies only when the article's display mode equals FULL_SCREEN. Both this
        // flag and url are computed before the asynchronous VPN checks and are captured by the
        // callbacks.
        boolean fullScreen = ArticleItem.DisplayMode.FULL_SCREEN.equals(articleItem.displayMode);

        String url = resolveOpenUrl(articleItem);

        VpnManager.checkOrgVpn(
                session.orgCode,
                () -> VpnManager.checkAppVpn(context, session.identifier, new BaseActionCallback() {
                    @Override
                    public void execute() {
                        WebViewControlAction action = WebViewControlAction.create().setUrl(url).setTitle(session.name)
                                .setFullScreen(fullScreen).setAppId(session.identifier).setMessageId(articleChatMessage.deliveryId).setArticleItem(articleItem);

                        // A LightApp session goes through the app launcher with the action. Every
                        // other session type opens the plain web view activity.
                        if (SessionType.LightApp.equals(session.type)) {
                            AppLaunchHelper.openSessionApp(context, session, action);
                        } else {
                            Intent intent = WebViewActivity.getIntent(context, action);
                            context.startActivity(intent);
                        }
                    }
                })
        );
    }

    public static void openAppArticle(Context context, App app, ArticleChatMessage articleChatMessage, ArticleItem articleItem) {
        // Same flow as openArticle, but the org VPN check uses the app's orgId, while the app VPN
        // check and the action use the app's appId and title.
        boolean fullScreen = ArticleItem.DisplayMode.FULL_SCREEN.equals(articleItem.displayMode);

        String url = resolveOpenUrl(articleItem);

        VpnManager.checkOrgVpn(
                app.orgId,
                () -> VpnManager.checkAppVpn(context, app.appId, new BaseActionCallback() {
                    @Override
                    public void execute() {
                        WebViewControlAction action = WebViewControlAction.create().setUrl(url).setTitle(app.getTitle())
                                .setFullScreen(fullScreen).setAppId(app.appId).setMessageId(articleChatMessage.deliveryId).setArticleItem(articleItem);

                        // The branch depends on the runtime class: only LightApp instances are
                        // launched as light apps.
                        if (app instanceof LightApp) {
                            AppLaunchHelper.openLightApp(context, (LightApp) app, action);
                        } else {
                            Intent intent = WebViewActivity.getIntent(context, action);
                            context.startActivity(intent);
                        }
                    }
                })
        );
    }
}
