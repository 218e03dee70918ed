package com.selnotro.atwork.business.qrcode.discussion;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.invite.OrgInviteApi;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.employee.QrcodeRenderer;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import common.thread.pool.AppExecutors;

/** A group's QR code, which a member shows for others to scan and join the group. */
public class DiscussionQrCodeManager {

    private static final DiscussionQrCodeManager INSTANCE = new DiscussionQrCodeManager();

    /** The size the code is drawn at, in pixels. */
    private static final int QRCODE_SIZE = 600;

    public static DiscussionQrCodeManager getInstance() {
        return INSTANCE;
    }

    /** Asks the server for the group's code and draws it; the listener hears on the main thread. */
    public void getDiscussionQrCode(Context context, String discussionId, String orgId, OrgInviteApi.OnQrCodeListener listener) {
        String url = String.format(UrlConstantManager.getInstance().getDiscussionQrcodeUrl(), discussionId, orgId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        Handler main = new Handler(Looper.getMainLooper());
        AppExecutors.getExecutor().execute(() -> {
            HttpResult result = HttpClient2.getInstance().get(url);
            JsonObject reply = result.isNetSuccess() ? JsonUtils.fromJson(result.responseText, JsonObject.class) : null;
            int status = null == reply || !reply.has("status") ? result.statusCode : reply.get("status").getAsInt();
            if (null == reply || 0 != status || !reply.has("result")) {
                String message = null != reply && reply.has("message") ? reply.get("message").getAsString() : result.error;
                main.post(() -> listener.onNetworkError(status, message));
                return;
            }
            JsonObject qrcode = reply.getAsJsonObject("result");
            Bitmap bitmap = QrcodeRenderer.createQrcode(qrcode.get("content").getAsString(), QRCODE_SIZE);
            long validTime = qrcode.get("deadline").getAsLong() * 1000;
            main.post(() -> listener.onQrCodeSuccess(bitmap, validTime));
        });
    }
}
