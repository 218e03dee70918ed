/*
 * Click listener that saves the fragment's held chat message as a new document. It needs a saved
 * message, a context and a DocListRepository. It then builds a record from the shared request and
 * the message through the transfer DAO, and passes it to newFile on the IO dispatcher.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocTransferClickListener(private val fragment: DocsCenterPortalBaseFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (fragment.saveMessage == null || fragment.context == null) {
            return
        }
        if (fragment.repository is DocListRepository) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                (fragment.repository as DocListRepository).newFile(
                    fragment.requireActivity(),
                    fragment.docTransferManager.docTransferDao.createFromChatMessage(
                        fragment.docCommonReq,
                        fragment.saveMessage!!
                    ),
                    true,
                )
            }
        }
    }

}
