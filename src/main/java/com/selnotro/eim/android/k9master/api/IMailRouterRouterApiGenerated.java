/*
 * Implements IMailRouter by building one Router chain per route method on the given context: host
 * "mail", then the route's path, then its arguments under fixed keys. Each method then returns the
 * Navigator for the caller to use. The keys and paths here must match the annotations in
 * IMailRouter, since both describe the same routes.
 */
package com.selnotro.eim.android.k9master.api;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.impl.Navigator;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;

/**
 * 该类由框架自动生成, 不要手动修改 ,主要用于实现接口, 并将接口转换成 路由实现
 */
@Keep
@ComponentGeneratedAnno
@SuppressWarnings("all")
public final class IMailRouterRouterApiGenerated implements IMailRouter {

    @Override
    public Navigator routeAccountSetupBasics(Context pRoutePageContext, ArrayList<String> attachmentPath) {
        // Attachment paths travel as a string ArrayList under "ATTACHMENT_PATH", the key the
        // interface declares.
        Navigator navigator = Router
                .with(pRoutePageContext)
                .host("mail")
                .path("AccountSetupBasics")
                .putStringArrayList("ATTACHMENT_PATH", attachmentPath);
        return navigator;
    }

    @Override
    public Navigator routeAccounts(Context pRoutePageContext) {
        Navigator navigator = Router
                .with(pRoutePageContext)
                .host("mail")
                .path("Accounts");
        return navigator;
    }

    @Override
    public Navigator routeMessageCompose(Context pRoutePageContext, String[] addresses) {
        Navigator navigator = Router
                .with(pRoutePageContext)
                .host("mail")
                .path("MessageCompose")
                .putStringArray(Intent.EXTRA_EMAIL, addresses);
        return navigator;
    }

    @Override
    public Navigator routeMessageList(Context pRoutePageContext, MessageReferenceRouteData messageReference) {
        Navigator navigator = Router
                .with(pRoutePageContext)
                .host("mail")
                .path("MessageList")
                .putParcelable("message_reference", messageReference);
        return navigator;
    }

    @Override
    public Navigator routeMessageCompose(Context pRoutePageContext, String[] addresses, String eimMessageContentJson) {
        Navigator navigator = Router
                .with(pRoutePageContext)
                .host("mail")
                .path("MessageCompose")
                .putStringArray(Intent.EXTRA_EMAIL, addresses)
                .putString("message_content", eimMessageContentJson);
        return navigator;
    }

    @Override
    public Navigator routeMessageList(Context pRoutePageContext, String accountUuid, String folderLeftName) {
        Navigator navigator = Router
                .with(pRoutePageContext)
                .host("mail")
                .path("MessageList")
                .putString("account", accountUuid)
                .putString("folder", folderLeftName);
        return navigator;
    }

}
