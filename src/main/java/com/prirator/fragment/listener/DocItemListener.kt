package com.prirator.fragment.listener

import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower

/** The taps on a document row (CommonDocItemView): its flag and its more button. */
interface DocItemListener {
    fun onDocItemClick(docShower: DocShower)

    fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams)
}
