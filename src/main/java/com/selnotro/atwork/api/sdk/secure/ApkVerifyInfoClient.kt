/*
 * Requests verification info for the running APK. It takes the package's MD5 from VerifyApkUtil,
 * lowercases it and puts it into the verify-info URL template. It then issues a GET and, on
 * success, parses the body into an ApkVerifyInfoResponse that is set as the result's data.
 */
package com.selnotro.atwork.api.sdk.secure

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil

object ApkVerifyInfoClient {

    fun requestVerifyInfo(context: Context): HttpResult {
        var apkMD5 = VerifyApkUtil.getApkMd5(context)
        // Lowercasing keeps the hash in one case whatever case getApkMd5 uses for hex digits, so
        // the URL carries a consistent value.
        apkMD5 = apkMD5.lowercase()

        val url = UrlConstantManager.getInstance().apkVerifyInfoUrl;
        val requestUrl = String.format(url, apkMD5);

        var httpResult = HttpClient2.getInstance().get(requestUrl);
        // A failed request comes back unparsed with data not assigned here, so callers should read
        // data only when isSuccess is true.
        if (httpResult.isSuccess) {
            val response = GsonHelper.parseBasicResponse(httpResult.body, ApkVerifyInfoResponse::class.java);

            httpResult.data = response;
        }

        return httpResult;
    }

}
