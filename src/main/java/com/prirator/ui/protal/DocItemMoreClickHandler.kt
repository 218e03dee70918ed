/*
 * Opens the more-actions dialog for one document. It copies the shared request's user id onto the
 * item and queries the item's role on the IO dispatcher. It then builds menu entries from the acl
 * and whether the type is "directory", and shows the dialog with the fragment's shared request.
 */
package com.prirator.ui.protal

import androidx.lifecycle.lifecycleScope
import com.prirator.api.resp.DocRoleResp
import com.prirator.docops.DocItemActions.showMoreDialog
import com.prirator.model.DocShower
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocItemMoreClickHandler(
    private val fragment: DocsCenterPortalBaseFragment,
    private val docShower: DocShower
) {

    suspend fun handle() {
        docShower.userId = fragment.docCommonReq.userId
        val result: DocRoleResp.Result = withContext(Dispatchers.IO) {
            fragment.queryDocRole(docShower)
        }
        val menuItems: ArrayList<String> = fragment.buildMoreMenuItems(
            docShower.docType == "directory",
            docShower.getDoc(),
            result.acl,
            false
        )
        // The shared request is set to this item's itemId before the dialog gets it.
        fragment.docCommonReq.itemId = docShower.itemId
        fragment.activity?.let {
            showMoreDialog(
                fragment.lifecycleScope,
                it,
                fragment,
                menuItems,
                fragment.docCommonReq,
                docShower,
                fragment.repository,
                "Common",
                false
            )
        }
    }
}
