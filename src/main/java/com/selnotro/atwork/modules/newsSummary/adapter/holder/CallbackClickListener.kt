/*
 * Forwards a click on whatever view it is attached to into the supplied callback, passing back the
 * row data captured at construction.
 */
package com.selnotro.atwork.modules.newsSummary.adapter.holder

import android.view.View
import com.selnotro.atwork.component.summary.data.ChatRvData
import com.selnotro.atwork.component.summary.data.DataCallback

internal class CallbackClickListener(private val dataCallBack: DataCallback<ChatRvData>,
                                     private val rvData: ChatRvData) : View.OnClickListener {
    override fun onClick(v: View?) {
        dataCallBack.onData(rvData)
    }
}
