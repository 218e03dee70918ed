/*
 * Runs PinApi.fetchPinList in the background and reports the outcome to an ApiCallback3 on
 * AsyncTask's result thread. On success it passes the records list; otherwise it passes a status
 * code and an empty message.
 */
package com.selnotro.atwork.api.sdk.pinops

import android.content.Context
import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.pin.model.PinDataListResponse
import com.selnotro.atwork.api.sdk.pin.model.PinDataRecord
import com.google.gson.Gson

class PinListTask(private val context: Context, private val pinType: String, private val ownerId: String, private val fromWhen: Long, private val from: Int, private val size: Int, private val listener: ApiCallback3<ArrayList<PinDataRecord>>) : AsyncTask<Void, Void, HttpResult>() {
    override fun doInBackground(vararg params: Void): HttpResult? {
        return PinApi.fetchPinList(context, pinType, ownerId, fromWhen, from, size)
    }

    override fun onPostExecute(httpResult: HttpResult?) {

        // Success here is decided by isRequestSuccess, not the isNetSuccess check that PinApi uses
        // before parsing.
        if (null != httpResult && httpResult.isRequestSuccess()) {
            // The raw result string is parsed again with a new Gson instance, rather than reusing
            // the response that PinApi attached.
            val response = Gson().fromJson(httpResult.result, PinDataListResponse::class.java)
            val result = response.result.records


            listener.onSuccess(result)
        } else {
            // If there is no result or no parsed response, the failure status is -1.
            listener.onFailure(httpResult?.resultResponse?.status ?: -1, "")
        }
    }
}
