/*
 * Fetches and renames the signed-in user's login devices over HTTP. Each call builds its URL from
 * a template, the login user id and the access token, then runs the request on a shared executor.
 * The outcome is posted to the main looper, so callbacks can touch views. succeeded decides both
 * calls: it requires network success and then request success in the parsed response body.
 */
package com.selnotro.atwork.modules.device.fragment

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.google.gson.Gson
import common.thread.pool.ExecutorHolder

/**
 * The signed-in user's devices on the server: the list, and renaming one. Requests run in the
 * background; the answer comes on the main thread, null or false when the request failed.
 */
internal object LoginDeviceApi {

    /**
     * Bound to the main looper, so every onResult runs on the UI thread whatever executor thread
     * made the request.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun fetchDevices(context: Context, onResult: (List<LoginDeviceInfo>?) -> Unit) {
        // The template's placeholders are filled in this order: user id, then access token.
        val url = String.format(UrlConstantManager.getInstance().loginDevicesUrl, userId(context), token(context))
        ExecutorHolder.getExecutor().execute {
            val result = HttpClient2.getInstance().get(url)
            val devices: List<LoginDeviceInfo>? = if (succeeded(result)) {
                val json = com.google.gson.JsonParser.parseString(result.responseText).asJsonObject
                // The device list is read from the response's "result" field. That field is
                // deserialized as List<LoginDeviceInfo> through a TypeToken, because a plain class
                // cannot carry the element type.
                Gson().fromJson(json.get("result"), object : TypeToken<List<LoginDeviceInfo>>() {}.type)
            } else null
            // Posted even on failure, with null, so the caller always hears back once.
            mainHandler.post { onResult(devices) }
        }
    }

    fun rename(context: Context, deviceId: String, name: String, onResult: (Boolean) -> Unit) {
        // The template's placeholders are filled in this order: user id, device id, access token.
        val url = String.format(UrlConstantManager.getInstance().modifyLoginDeviceUrl, userId(context), deviceId, token(context))
        val body = JsonObject().apply { addProperty("name", name) }
        ExecutorHolder.getExecutor().execute {
            val ok = succeeded(HttpClient2.getInstance().postHttp(url, body.toString()))
            mainHandler.post { onResult(ok) }
        }
    }

    private fun succeeded(result: HttpResult): Boolean {
        if (!result.isNetSuccess) return false
        // The response body is parsed into a BasicResponseJSON and attached to the result;
        // isRequestSuccess then reads from that attached response.
        result.setResultResponse(GsonHelper.parseResponse(result.responseText, BasicResponseJSON::class.java))
        return result.isRequestSuccess
    }

    private fun userId(context: Context) = LoginUserInfo.getInstance().getLoginUserId(context)

    private fun token(context: Context) = LoginUserInfo.getInstance().getLoginUserAccessToken(context)
}
