package com.selnotro.atwork.business.qrcode.discussion;

import android.content.Context;
import android.graphics.Bitmap;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.invite.OrgInviteApi;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/** A group's QR code, which a member shows for others to scan and join the group. */
public class DiscussionQrCodeManager {

    private static final DiscussionQrCodeManager INSTANCE = new DiscussionQrCodeManager();

    public static DiscussionQrCodeManager getInstance() {
        return INSTANCE;
    }

    /** Asks the server for the group's code and draws it; the listener hears on the main thread. */
    public void getDiscussionQrCode(Context context, String discussionId, String orgId, OrgInviteApi.OnQrCodeListener listener) {
        String url = String.format(UrlConstantManager.getInstance().getDiscussionQrcodeUrl(), discussionId, orgId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        OrgInviteApi.getInstance().fetchQrcode(url, new OrgInviteApi.QrcodeCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                listener.onNetworkError(errorCode, errorMsg);
            }

            @Override
            public void onQrcodeLoaded(Bitmap bitmap, long datelineInSecond) {
                listener.onQrCodeSuccess(bitmap, datelineInSecond * 1000);
            }
        });
    }
}
