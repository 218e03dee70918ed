/*
 * Base for repositories: parseHttpResult checks an HttpResult, fills it with the parsed body and
 * status, and throws DocError on failure, while the other check methods only delegate to it. One
 * KProgressHUD is kept in loadingHud, set by showLoadingDialog and closed by dismissLoadingDialog.
 */
package com.prirator.repository

import android.app.Activity
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.json.ResponseJsonFields
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseRepository {
    /**
     * Each showLoadingDialog call replaces this, so dismissLoadingDialog reaches only the most
     * recently shown HUD.
     */
    var loadingHud : KProgressHUD? =null
    //隐藏进度框
    suspend fun dismissLoadingDialog(){
        withContext(Dispatchers.Main){
            loadingHud?.dismiss()
        }
    }

    //解析返回结果
    fun parseHttpResult(result: HttpResult, clazz: Class<out BasicResponseJSON> = BasicResponseJSON::class.java) {
        // Checked before any parsing; code -1 lies outside 400..499, so showCommonErrorToast shows
        // the ops-fail toast for it.
        if(!result.isNetworkConnected){
            throw DocError(-1,"network connection error")
        }
        result.setResult(GsonHelper.parseBasicResponse(result.json, clazz), ResponseJsonFields.getStatus(result.json))
        // isSuccess and code are read after setResult, so this test must follow it; a code of 403,
        // for example, would then give the no-auth toast.
        if (!result.isSuccess) {
            throw DocError(result.code,result.error)
        }
    }

    fun checkHttpResult(result: HttpResult, clazz: Class<out BasicResponseJSON>) = parseHttpResult(result, clazz)

    /** Checks a call made while the loading dialog shows. */
    fun executeWithLoading(result: HttpResult) = parseHttpResult(result)

    // The same steps as extensions of the answer, and the loading dialog under its short names.

    @JvmName("parseAnswer")
    fun HttpResult.parseHttpResult(clazz: Class<out BasicResponseJSON>) = parseHttpResult(this, clazz)

    fun HttpResult.checkHttpResult() = parseHttpResult(this)

    suspend fun showLoading(activity: Activity?) {
        // A null activity shows nothing and leaves loadingHud as it was.
        activity?.let { showLoadingDialog(it) }
    }

    suspend fun dismissLoading() = dismissLoadingDialog()

    /** parseHttpResult for an answer whose body carries only the status. */
    fun checkResult(result: HttpResult) = parseHttpResult(result)

    //显示进度框
    suspend fun showLoadingDialog(activity:Activity){
        withContext(Dispatchers.Main){
            loadingHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        }
    }

}
