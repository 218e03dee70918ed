package com.selnotro.atwork.api.sdk.invite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.employee.QrcodeRenderer;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import common.thread.pool.AppExecutors;

/** The invitations the server issues: a user's personal QR code, which others scan to add the user. */
public class OrgInviteApi {

    private static final OrgInviteApi INSTANCE = new OrgInviteApi();

    /** The size the QR codes are drawn at, in pixels. */
    private static final int QRCODE_SIZE = 600;

    public static OrgInviteApi getInstance() {
        return INSTANCE;
    }

    /** Told the QR code and until when (seconds) it holds, or why there is none; on the main thread. */
    public interface QrcodeCallback {
        void onFailure(int errorCode, String errorMsg);

        void onQrcodeLoaded(Bitmap bitmap, long datelineInSecond);
    }

    /** Told a group's QR code and until when (ms) it holds, or why there is none; on the main thread. */
    public interface OnQrCodeListener {
        void onNetworkError(int errorCode, String errorMsg);

        void onQrCodeSuccess(Bitmap qrcode, long validTime);
    }

    /** Asks the server for the user's personal QR code and draws it. */
    public void queryPersonalQrcode(Context context, String userId, QrcodeCallback callback) {
        String url = String.format(UrlConstantManager.getInstance().getPersonalQrcodeUrl(), userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        fetchQrcode(url, callback);
    }

    /** Fetches a QR code's content and deadline (seconds) from url and draws it; the callback hears on the main thread. */
    public void fetchQrcode(String url, QrcodeCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AppExecutors.getExecutor().execute(() -> {
            HttpResult result = HttpClient2.getInstance().get(url);
            JsonObject reply = result.isNetSuccess() ? JsonUtils.fromJson(result.responseText, JsonObject.class) : null;
            int status = null == reply || !reply.has("status") ? result.statusCode : reply.get("status").getAsInt();
            if (null == reply || 0 != status || !reply.has("result")) {
                String message = null != reply && reply.has("message") ? reply.get("message").getAsString() : result.error;
                main.post(() -> callback.onFailure(status, message));
                return;
            }
            JsonObject qrcode = reply.getAsJsonObject("result");
            Bitmap bitmap = QrcodeRenderer.createQrcode(qrcode.get("content").getAsString(), QRCODE_SIZE);
            long deadline = qrcode.get("deadline").getAsLong();
            main.post(() -> callback.onQrcodeLoaded(bitmap, deadline));
        });
    }
}
