/*
 * Starts an asynchronous pin list fetch. It builds a PinListTask with the paging arguments and
 * callback, then runs it on the shared executor from AppExecutors instead of AsyncTask's default
 * serial one.
 */
package com.selnotro.atwork.api.sdk.pinops

import android.annotation.SuppressLint
import android.content.Context
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.pin.model.PinDataRecord
import common.thread.pool.AppExecutors

object PinListLoader {
    @SuppressLint("StaticFieldLeak")
    fun loadPinList(context: Context, pinType: String, ownerId: String, fromWhen: Long, from: Int, size: Int, listener: ApiCallback3<ArrayList<PinDataRecord>>) {
        val task = PinListTask(context, pinType, ownerId, fromWhen, from, size, listener)
        task.executeOnExecutor(AppExecutors.getExecutor())
    }
}
