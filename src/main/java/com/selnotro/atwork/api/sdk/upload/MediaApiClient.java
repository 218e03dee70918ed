package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.net.Uri;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils2;

/**
 * Addresses of the server's media files for the signed-in user.
 */
public class MediaApiClient {

    private static final MediaApiClient INSTANCE = new MediaApiClient();

    public static MediaApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * The url with the signed-in user's access token added, so the server serves it; an empty url
     * stays as it is.
     */
    public String buildAuthenticatedUrl(Context context, String url) {
        if (StringUtils2.isEmpty(url)) {
            return url;
        }
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        if (StringUtils2.isEmpty(token)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("access_token", token).build().toString();
    }
}
