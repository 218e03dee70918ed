/*
 * Decides what a tap on one document row does, checking in a fixed order. Move mode 4 hands the
 * doc to the send handler. Selection mode toggles the doc's id in the adapter. A directory opens
 * in place. Any other doc is queried for its role on the IO dispatcher and is previewed only if
 * its acl passes isFlag0x4Set. Each branch returns early, so a later check runs only when every
 * earlier one did not match.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.R
import com.prirator.api.resp.DocRoleResp
import com.prirator.docops.DocItemActions.addRecentDoc
import com.prirator.docops.isFlag0x4Set
import com.prirator.docops.DocItemActions.previewDoc
import com.prirator.docops.showToast
import com.prirator.model.Doc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocItemClickHandler(
    private val fragment: DocsCenterPortalBaseFragment,
    private val doc: Doc
) {

    suspend fun handle() {
        if (fragment.getMoveMode() == 4) {
            fragment.onSendModeClick(doc)
            return
        }
        if (fragment.selectMode) {
            // Toggle the selection of the clicked item
            val selectIds = fragment.adapter?.selectedIds!!
            if (selectIds.contains(doc.id)) {
                fragment.adapter?.selectedIds?.remove(doc.id)
            } else {
                fragment.adapter?.selectedIds?.add(doc.id)
            }
            // The more-functions view is shown while at least one id stays selected; removing the
            // last id leaves size 0 and hides it.
            fragment.moreFunctionView?.setVisibility(
                if (fragment.adapter
                        ?.selectedIds!!.size > 0
                ) View.VISIBLE else View.GONE
            )
            fragment.adapter?.notifyDataSetChanged()
            return
        }
        if (doc.type.equals("directory", ignoreCase = true)) {
            fragment.openDocDir(doc)
            return
        }
        val roleResult: DocRoleResp.Result = withContext(Dispatchers.IO) {
            fragment.queryDocRole(doc)
        }
        if (!roleResult.acl.isFlag0x4Set()) {
            showToast(fragment.getString(R.string.doc_ops_no_auth))
            return
        }
        // The doc is added to recent docs before the preview starts, and both use the fragment's
        // lifecycle scope.
        addRecentDoc(fragment.lifecycleScope, fragment.docCommonReq, doc.itemId)
        previewDoc(fragment.lifecycleScope, fragment.context, doc, fragment.docCommonReq, true)
    }
}
