/*
 * Click listener that moves using the fragment's ops parameters. It does nothing unless opsParams
 * and a context are present and the repository is a DocListRepository. It then launches moveFile
 * on the IO dispatcher in the fragment's lifecycle scope.
 */
package com.prirator.ui.protal

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.prirator.repository.DocListRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocListUpdateClickListener(private val fragment: DocsCenterPortalBaseFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (fragment.opsParams == null || fragment.context == null) {
            return
        }
        if (fragment.repository is DocListRepository) {
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                (fragment.repository as DocListRepository).moveFile(
                    fragment.docCommonReq,
                    fragment.opsParams!!
                )
            }
        }

    }
}
