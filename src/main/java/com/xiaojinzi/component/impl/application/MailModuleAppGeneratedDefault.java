/*
 * Registers the "mail" host with the five framework centers when the application is created and
 * unregisters it on destroy, then clears ClassCache.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import androidx.annotation.Keep;

import com.xiaojinzi.component.anno.support.ComponentGeneratedAnno;
import com.xiaojinzi.component.cache.ClassCache;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

/**
 * 主要用来初始化该模块的所有类, 以及提供该模块的组件名
 *
 */
@Keep
@ComponentGeneratedAnno
public final class MailModuleAppGeneratedDefault extends ModuleApplicationImpl {

    @Override
    public void initList() {
        super.initList();
    }

    @Override
    public void onCreate(Application app) {
        // The host registered here is the same "mail" string that MailRouterGenerated returns from
        // its getHost() and uses as the prefix of its route keys.
        super.onCreate(app);
        RouterCenter.getInstance().register(getHost());
        ServiceCenter.getInstance().register(getHost());
        InterceptorCenter.getInstance().register(getHost());
        RouterDegradeCenter.getInstance().register(getHost());
        FragmentCenter.getInstance().register(getHost());
    }

    @Override
    public void onDestroy() {
        // super.onDestroy() comes first, then the five unregisters in registration order, then the
        // cache clear.
        super.onDestroy();
        RouterCenter.getInstance().unregister(getHost());
        ServiceCenter.getInstance().unregister(getHost());
        InterceptorCenter.getInstance().unregister(getHost());
        RouterDegradeCenter.getInstance().unregister(getHost());
        FragmentCenter.getInstance().unregister(getHost());
        ClassCache.clear();
    }

    @SuppressWarnings("all")
    @Override
    public String getHost() {
        return "mail";
    }

}
