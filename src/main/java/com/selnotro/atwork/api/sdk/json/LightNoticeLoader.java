/*
 * Loads a light notice for a post in two async steps: first fetches a user ticket, then asks
 * LightNoticeService for the notice using that ticket. RequestThrottle blocks a repeat request for
 * the same user and post while one is pending. Every completion path removes the throttle key
 * before calling the callback, so a later call for the same key is allowed again.
 */
package com.selnotro.atwork.api.sdk.json;

import android.content.Context;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;
import com.selnotro.atwork.api.sdk.lightnotice.LightNoticeService;
import com.selnotro.atwork.api.sdk.net.RequestThrottle;
import com.selnotro.atwork.api.sdk.ticket.UserTicketHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

public class LightNoticeLoader {


    public interface Callback2 {

        void onSuccess(LightNoticeData lightNoticeData);

        void onError();
    }


    /**
     * The key is scoped to the login user, e.g. key "p1" for user "u9" becomes "p1_u9".
     */
    private static String loginScopedKey(Context context, String key) {

        return key + "_" + LoginUserInfo.getInstance().getLoginUserId(context);
    }

    public static void loadLightNotice(final String postId, final String coverImageMediaId, final Context context, final Callback2 callback) {
        final String scopedKey = loginScopedKey(context, postId);
        // 同一用户对同一 postId 的请求未结束时不重复请求
        RequestThrottle throttle = RequestThrottle.INSTANCE;
        // A throttled call returns without calling the callback at all, so the caller hears
        // neither onSuccess nor onError.
        if (!throttle.isAllowed(scopedKey)) {
            LogUtil.debug("is loading -> " + postId);
            return;
        }
        LogUtil.debug("start loading -> " + postId);
        // The key is marked before the async work starts, so a second call arriving during the
        // ticket or notice fetch is rejected.
        throttle.markRequest(scopedKey);

        // The ticket fetch gets null and a timeout value of 5000.
        UserTicketHelper.fetchTicketAsync(context, null, 5000, new UserTicketHelper.TicketCallback() {
            @Override
            public void onTicket(String ticket) {
                try {
                    LightNoticeService.getInstance().fetchLightNotice(context, postId, coverImageMediaId, ticket, new LightNoticeService.LightNoticeCallback() {
                        @Override
                        public void onSuccess(LightNoticeData lightNoticeData) {
                            RequestThrottle.INSTANCE.removeRequest(scopedKey);
                            callback.onSuccess(lightNoticeData);
                        }

                        @Override
                        public void networkFail(int i, String errorMsg) {
                            RequestThrottle.INSTANCE.removeRequest(scopedKey);
                            callback.onError();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    RequestThrottle.INSTANCE.removeRequest(scopedKey);
                    callback.onError();
                }
            }

            @Override
            public void networkFail(int status, String ticketErrorMsg) {
                // A ticket failure also releases the key; its status and message are not passed to
                // the callback.
                RequestThrottle.INSTANCE.removeRequest(scopedKey);
                callback.onError();
            }
        });
    }


}
