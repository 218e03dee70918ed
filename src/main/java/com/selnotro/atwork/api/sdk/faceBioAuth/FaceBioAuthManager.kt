/*
 * Checks on a background executor whether face biometric login is open for a user and hands the
 * outcome to an optional callback. checkFaceBioAuth starts a task that calls
 * FaceBioAuthService.isFaceBioAuthOpen in doInBackground. onPostExecute then runs on the main
 * thread and sends the result to onSuccess or onError.
 */
package com.selnotro.atwork.api.sdk.faceBioAuth

import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.FaceBioAuthCallback
import common.thread.pool.AppExecutors

object FaceBioAuthManager {

    /**
     * Returns -1 when there is no result and -2 when no parsed response was attached; otherwise it
     * returns the status from the parsed response.
     */
    private fun statusCodeOf(result: HttpResult?): Int {
        if (null == result) {
            return -1
        }

        val resultResponse = result.resultResponse ?: return -2
        return resultResponse.status
    }

    fun checkFaceBioAuth(
            username: String,
            callback: FaceBioAuthCallback<IsFaceBioAuthResult>?) {

        CheckFaceBioAuthTask(username, callback).executeOnExecutor(AppExecutors.getExecutor())
    }

    class CheckFaceBioAuthTask(
            val username: String,
            val callback: FaceBioAuthCallback<IsFaceBioAuthResult>?) : AsyncTask<Void, Void, HttpResult>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            return FaceBioAuthService.isFaceBioAuthOpen(username)
        }

        override fun onPostExecute(result: HttpResult) {
            if (result.isSuccess) {
                // The cast holds because isFaceBioAuthOpen parses the body as IsFaceBioAuthResult.
                // A null callback drops the outcome.
                callback?.onSuccess(result.resultResponse as IsFaceBioAuthResult)

            } else {
                callback?.onError(statusCodeOf(result), result.error)
            }
        }
    }
}
