/*
 * Uploads a file to an upgrade/upload endpoint on the media executor and reports progress and the
 * outcome to a TransferListener on the main thread. getUploadUrl picks the URL by a fixed
 * precedence and resets the shared timestamp field to -1 when a configured URL wins. upload sets
 * that field before calling getUploadUrl so the reset takes effect, then captures the final value
 * for the background request. The timestamp field is instance state shared by every caller of the
 * singleton.
 */
package com.selnotro.atwork.api.sdk.remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.request.RequestBuilder2;
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.domain.AppProfile;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.w6s.base.BasicApplication;

public class MediaUploader {
    private static MediaUploader instance;
    private static final String lock = "a";
    private UrlConstantManager apiUrls = UrlConstantManager.getInstance();
    /**
     * Holds the timestamp for the current upload; it is forced to -1 whenever a configured upload
     * URL is used.
     */
    private long timestamp ;//时间戳

    public static MediaUploader getInstance() {
        synchronized (lock) {
            if (null == instance) instance = new MediaUploader();
        }
        return instance;
    }

    /**
     * Precedence: the app profile's upgradeUrl, then the config singleton's upgradeUrl, then a URL
     * built from the API url when CUSTOM_URL is empty; otherwise it returns "", which upload
     * replaces with UrlConstantManager's upgrade URL.
     */
    public String getUploadUrl() {
        final AppProfile appProfile = BasicApplication.getAppProfile();
        //当本地有setting,则url优先取配置 且必须保证时间戳为-1
        if (null != appProfile && !TextUtils.isEmpty(appProfile.upgradeUrl)) {
            timestamp = -1;
            return appProfile.upgradeUrl;
        }

        //其次取 beeworks 配置
        if (!StringUtils.isEmpty(BeeWorks.getInstance().config.upgradeUrl)) {
            timestamp = -1;//清空,重新定义
            return BeeWorks.getInstance().config.upgradeUrl;
        }

        //未配置时, 使用 api 地址拼接
        if (StringUtils.isEmpty(AtworkConfig.CUSTOM_URL)) {
            // %s is left open for upload to fill with the key. Example: key K gives
            // ".../upgrade/K?platform=android&domain_id=" followed by the domain id.
            return AtworkConfig.getApiUrl() + "upgrade/%s?platform=android&domain_id=" + AtworkConfig.DOMAIN_ID;
        }

        return "";
    }

    @SuppressLint("StaticFieldLeak")
    public void upload(final Context context, final String filePath, final String key, final MediaCenterNetManager.TransferListener callback, String destinationUrl, long timestamp) {
        // Must be assigned before getUploadUrl runs, because that call may overwrite it with -1.
        this.timestamp = timestamp;

        // A configured URL without a placeholder ignores the key, and formatting "" yields "",
        // which triggers the fallback below.
        String url = String.format(getUploadUrl(), key);
        if (StringUtils.isEmpty(url)) {
            url = apiUrls.getUpgradeUrl();
        }
        // A URL that already contains "_v" is left unchanged, and a version code of -1 is not
        // appended.
        if (!url.contains("_v")) {
            final int appVersionCode = AppSettings.getAppVersionCode(context);
            if (-1 != appVersionCode) url = DomainParamUtils.appendParam(url, "_v", appVersionCode + "");
        }

        final String finalUrl = url;
        // Copied to a final local so the background request uses the value chosen now, even if
        // another upload on the singleton changes the field.
        final long finalTimestamp = this.timestamp;
        new AsyncTask<Void, Double, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return MediaCenterHttpURLConnectionUtil.getInstance().execute(
                        RequestBuilder2.newRequest()
                                .setFilePath(filePath)
                                .setUrl(finalUrl)
                                .setDestinationUrl(destinationUrl)
                                .setEncrypt(false)
                                .setProgressListener(new MediaCenterHttpURLConnectionUtil.ProgressListener() {

                                    @Override
                                    public void onProgress(double percentage, double total) {
                                        // publishProgress hands percentage and total to
                                        // onProgressUpdate, which runs on the main thread.
                                        publishProgress(percentage, total);
                                    }
                                }).setTimestamp(finalTimestamp));
            }

            @Override
            protected void onProgressUpdate(Double... values) {
                callback.onProgress(values[0], values[1]);
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // Network errors report statusCode and the error text, request errors report
                // status with no message, and anything else counts as success.
                if (result.isNetError()) {
                    callback.onFailed(result.statusCode, result.error, true);
                }else if (result.isRequestError()){
                    callback.onFailed(result.status, null, true);
                }else {
                    callback.onSuccess();
                }
            }
        }.executeOnExecutor(MediaCenterNetManager.MEDIA_EXECUTOR, new Void[]{});
    }

}
