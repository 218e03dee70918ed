package com.selnotro.atwork.modules.dropbox.fragment

import android.text.Editable
import android.view.View
import android.widget.EditText
import com.selnotro.atwork.listener.SimpleTextWatcher
import com.selnotro.atwork.oct.R

/** Searches the user's shares by file name as it is typed; nothing shows before a word is typed. */
class DropboxShareSearchFragment : MyDropboxShareFragment() {

    override fun initViews(view: View?) {
    }

    override fun createTopView(): View {
        val searchInput = EditText(mActivity)
        searchInput.setHint(R.string.action_search)
        searchInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.isBlank()) shareList.adapter = null else showShares(s.toString().trim())
            }
        })
        return searchInput
    }
}
