/* Stand-in for the route table the router library generates for the Zoom meeting SDK module (not part of this build). */
package com.xiaojinzi.component.impl;

import com.selnotro.zoom.impl.ZoomMeetingPageActivity;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;

/** The meeting module's pages: starting or joining a meeting, and reserving one; one stand-in page serves both. */
public final class ZoomRouterGenerated extends ModuleRouterImpl {

    @Override
    public String getHost() {
        return "zoom";
    }

    @Override
    public void initMap() {
        super.initMap();
        for (String path : new String[]{"INITIATE_MEETING", "ROUTE_RESERVATION_MEETING"}) {
            RouterBean bean = new RouterBean();
            bean.setDesc("");
            bean.setTargetClass(ZoomMeetingPageActivity.class);
            bean.setPageInterceptors(new ArrayList<>(0));
            routerBeanMap.put("zoom/" + path, bean);
        }
    }
}
