/*
 * Fills the inherited routerBeanMap with four routes under the "mail" host. Each route maps a
 * "mail/<Activity>" key to a RouterBean that targets one activity class, with an empty description
 * and no page interceptors.
 */
package com.xiaojinzi.component.impl;

import androidx.annotation.Keep;

import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.MessageCompose;
import com.melletix.k9.activity.MessageList;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;

@Keep
@ComponentGeneratedAnno
public final class MailRouterGenerated extends ModuleRouterImpl {

    /**
     * super.initMap() runs first. A new RouterBean is then built for each route, so no two keys
     * share a bean, and temp is only reassigned. For example, "mail/MessageList" maps to
     * MessageList.class.
     */
    @Override
    public void initMap() {
        super.initMap();
        RouterBean temp = null;
        // 页面 : com.melletix.k9.activity.Accounts
        temp = new RouterBean();
        temp.setDesc("");
        temp.setTargetClass(Accounts.class);
        // new ArrayList<>(0) gives each route its own empty interceptor list.
        temp.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(
                "mail/Accounts",
                temp
        );
        // 页面 : com.melletix.k9.activity.MessageCompose
        temp = new RouterBean();
        temp.setDesc("");
        temp.setTargetClass(MessageCompose.class);
        temp.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(
                "mail/MessageCompose",
                temp
        );
        // 页面 : com.melletix.k9.activity.MessageList
        temp = new RouterBean();
        temp.setDesc("");
        temp.setTargetClass(MessageList.class);
        temp.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(
                "mail/MessageList",
                temp
        );
        // 页面 : com.melletix.k9.activity.setup.AccountSetupBasics
        temp = new RouterBean();
        temp.setDesc("");
        temp.setTargetClass(AccountSetupBasics.class);
        temp.setPageInterceptors(new ArrayList<>(0));
        routerBeanMap.put(
                "mail/AccountSetupBasics",
                temp
        );
    }

    /**
     * Returns the same "mail" prefix that every key added by initMap() carries.
     */
    @SuppressWarnings("all")
    @Override
    public String getHost() {
        return "mail";
    }

}
