/*
 * Declares the mail routes as annotated interface methods. Each call returns a Navigator aimed at
 * host "mail" and one path, with its arguments placed under the parameter keys named in the
 * annotations. IMailRouterRouterApiGenerated implements these calls as Router builder chains.
 */
package com.selnotro.eim.android.k9master.api;

import android.content.Context;
import android.content.Intent;

import com.selnotro.eim.android.k9master.api.model.MessageReferenceRouteData;
import com.xiaojinzi.component.anno.ParameterAnno;
import com.xiaojinzi.component.anno.router.HostAnno;
import com.xiaojinzi.component.anno.router.PathAnno;
import com.xiaojinzi.component.anno.router.RouterApiAnno;
import com.xiaojinzi.component.impl.Navigator;

import java.util.ArrayList;

@HostAnno("mail")
@RouterApiAnno
public interface  IMailRouter{

    @PathAnno("Accounts")
    Navigator routeAccounts(Context context);

    @PathAnno("MessageList")
    Navigator routeMessageList(Context context, @ParameterAnno("message_reference") MessageReferenceRouteData messageReference);

    /**
     * Shares the MessageList path with the overload above, but passes the account and folder as
     * two strings instead of one reference object.
     */
    @PathAnno("MessageList")
    Navigator routeMessageList(Context context, @ParameterAnno("account") String accountUuid, @ParameterAnno("folder") String folderLeftName);

    @PathAnno("AccountSetupBasics")
    Navigator routeAccountSetupBasics(Context context, @ParameterAnno("ATTACHMENT_PATH")ArrayList<String> paths);

    @PathAnno("MessageCompose")
    Navigator routeMessageCompose(Context context, @ParameterAnno(Intent.EXTRA_EMAIL)String[] addresses);

    @PathAnno("MessageCompose")
    Navigator routeMessageCompose(Context context, @ParameterAnno(Intent.EXTRA_EMAIL)String[] addresses, @ParameterAnno("message_content") String eimMessageContentJson);

}
