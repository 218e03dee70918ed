/*
 * Wraps the media-center HTTP endpoints for compress info, download, media info, authenticated
 * URLs, share links and upload digests. Each call fills a URL template with the media id, any
 * extra parameters, the domain id and the current login user's access token. It then issues a GET,
 * JSON POST, form POST or file download. On network success the body is parsed into a typed model
 * and attached with setResultResponse. The HttpResult is returned whatever the outcome, so callers
 * must check it before reading the parsed response.
 */
package com.selnotro.atwork.api.sdk.upload;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.chat.LinkMediaResp;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.RequestThrottle;
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2;
import com.selnotro.atwork.api.sdk.upload.model.MediaCompressResponseJson;
import com.selnotro.atwork.api.sdk.upload.model.MediaDigest;
import com.selnotro.atwork.api.sdk.upload.model.MediaInfoResponseJson;
import com.selnotro.atwork.api.sdk.upload.model.MediaLinkRequest;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.google.gson.Gson;

import java.util.HashMap;

public class MediaApiClient {
    /**
     * Created lazily by getInstance; the constructor is public, so only callers of getInstance
     * share this object.
     */
    private static MediaApiClient instance;
    private static final Object lock = new Object();
    /**
     * Cached at construction; only downloadMedia and buildAuthenticatedUrl read templates through
     * it, while the other methods fetch UrlConstantManager again on each call.
     */
    private UrlConstantManager urlConfig;

    public MediaApiClient(){
        urlConfig = UrlConstantManager.getInstance();
    }

    public static MediaApiClient getInstance() {
        // Holding the lock across the null check and the creation means concurrent first callers
        // all get the same instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new MediaApiClient();
            }
            return instance;
        }
    }

    /**
     * Fills the compress template with media id, domain id and token, in that order, and parses a
     * successful body into MediaCompressResponseJson, whose isComplete tells whether both
     * descriptors came back.
     */
    public HttpResult getMediaCompressInfo(final Context context, final String mediaId) {
        HttpClient2 httpClient = HttpClient2.getInstance();
        HttpResult httpResult = httpClient.get(
                String.format(
                        UrlConstantManager.getInstance().getMediaCompressUrl(),
                        new Object[]{mediaId,
                                AtworkConfig.DOMAIN_ID,
                                LoginUserInfo.getInstance().getLoginUserAccessToken(context)})
        );
        // Only a network success is parsed; a malformed body makes Gson throw, and nothing here
        // catches it.
        if (httpResult.isNetSuccess()) {
            httpResult.setResultResponse(new Gson().fromJson(httpResult.result, MediaCompressResponseJson.class));
        }
        return httpResult;
    }

    /**
     * Streams the media to downloadPath using the same CDN-authorized URL that
     * buildAuthenticatedUrl returns; the result body is not parsed.
     */
    public HttpResult downloadMedia(Context context, final String mediaId, String downloadPath, MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE downloadType) {
        HttpResult httpResult = MediaCenterHttpURLConnectionUtil.getInstance().download(RequestBuilder2.Companion.newRequest()
                .setMediaId(mediaId)
                .setUrl(com.selnotro.atwork.infrastructure.utils.cdn.CdnUrlBuilder.applyCdnAuth(String.format(urlConfig.getMediaDownloadUrl(true), mediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context))))
                .setDownloadPath(downloadPath)
                .setDownloadType(downloadType)
                .setDownloadOption(AtworkConfig.DOWNLOAD_OPTION));
        // The constant is on the left so a null error string yields false instead of throwing; a
        // match tells in-process receivers through a local broadcast.
        if (-1 == httpResult.status && "token not found".equalsIgnoreCase(httpResult.error)) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TOKEN_EXPIRE"));
        }
        // Independent of the token check above, so one result can trigger both; the HttpResult is
        // returned unchanged either way.
        if (404 == httpResult.httpStatus) {
            RequestThrottle.instance.markRequest(mediaId);
        }
        return httpResult;
    }

    public HttpResult getMediaInfo(final Context context, String mediaId, String type) {
        HttpClient2 httpClient = HttpClient2.getInstance();
        // Argument order (media id, type, domain id, token) must match the info URL template.
        HttpResult httpResult = httpClient.get(
                String.format(
                        UrlConstantManager.getInstance().getMediaInfoUrl(),
                        new Object[]{mediaId, type,
                                AtworkConfig.DOMAIN_ID,
                                LoginUserInfo.getInstance().getLoginUserAccessToken(context)})
        );
        if (httpResult.isNetSuccess()) {
            httpResult.setResultResponse(new Gson().fromJson(httpResult.result, MediaInfoResponseJson.class));
        }
        return httpResult;
    }

    /**
     * Builds the same URL that downloadMedia fetches, without sending a request; the returned
     * string embeds the current access token.
     */
    public String buildAuthenticatedUrl(final Context context, String mediaId) {
        return com.selnotro.atwork.infrastructure.utils.cdn.CdnUrlBuilder.applyCdnAuth(String.format(urlConfig.getMediaDownloadUrl(true), mediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context)));
    }

    /**
     * POSTs a JSON MediaLinkRequest body and, on success, parses the reply into LinkMediaResp
     * through JsonUtils rather than Gson directly.
     */
    public HttpResult createMediaLink(final Context context, String mediaId, long expireTime) {
        HttpResult httpResult;
        String loginUserAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(
                UrlConstantManager.getInstance().getMediaLinkUrl(),
                new Object[]{mediaId,
                        AtworkConfig.DOMAIN_ID,
                        loginUserAccessToken});
        MediaLinkRequest mediaLinkRequest = new MediaLinkRequest();
        // Replaces the request's default of -1, so the caller's value is always the one sent.
        mediaLinkRequest.expireTime = expireTime;
        httpResult = HttpClient2.getInstance().postJson(url, JsonUtils.toJson(mediaLinkRequest));
        if (httpResult.isNetSuccess()) {
            httpResult.setResultResponse(JsonUtils.fromJson(httpResult.result, LinkMediaResp.class));
        }
        return httpResult;
    }

    /**
     * Sends file size and chunk size in the URL and file name and size again as form fields;
     * chunkSize appears only in the URL.
     */
    public HttpResult getMediaDigest(Context context, final String mediaId, String fileName, long fileSize, long chunkSize) {
        HttpResult httpResult;
        String loginUserAccessToken = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String url = String.format(
                UrlConstantManager.getInstance().getMediaDigestUrl(),
                new Object[]{mediaId,
                        Long.valueOf(fileSize),
                        Long.valueOf(chunkSize),
                        AtworkConfig.DOMAIN_ID,
                        loginUserAccessToken});
        HashMap hashMap = new HashMap();
        hashMap.put("file_name", fileName);
        // Form values are strings, so a fileSize of 1048576 is posted as "1048576".
        hashMap.put("file_size", "" + fileSize);
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpResult = httpClient.postForm(url, hashMap);
        if (httpResult.isNetSuccess()) {
            httpResult.setResultResponse(new Gson().fromJson(httpResult.result, MediaDigest.class));
        }
        return httpResult;
    }
}
