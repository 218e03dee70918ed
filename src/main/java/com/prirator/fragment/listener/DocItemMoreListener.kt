package com.prirator.fragment.listener

import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower

/** A tap on a document row's more button. */
interface DocItemMoreListener {
    fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams)
}
