/*
 * Click handler that turns the fragment's doc and current share settings into a "share" DocRequest
 * and sends it through the fragment's repository on an IO coroutine.
 */
package com.prirator.share

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.api.request.DocRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareClickListener(private val fragment:DocShareFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment?.apply {
            // With no doc set, the click does nothing.
            val doc=this.doc?:return
            val docRequest = DocRequest.DocRequestBuilder(activity)
                .setOwnerCode(doc.ownerCode)
                .setOwnerType(doc.ownerType)
                .setVolumeId(doc.volumeId)
                .setParentId(doc.parentId)
                .setAction("share")
                .setRequestJson(
                    this.buildRequestJson())
                .build()
            // The request JSON was already built on the main thread; lifecycleScope cancels this
            // call once the fragment's lifecycle is destroyed.
            fragment.lifecycleScope.launch(Dispatchers.IO) {

                fragment.repository.shareDoc(activity,docRequest)
            }
        }
    }
}
