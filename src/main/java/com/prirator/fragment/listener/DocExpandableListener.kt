package com.prirator.fragment.listener

import com.prirator.model.Volume

/** A tap on a volume row's more button (DocExpandableChildItemView). */
interface DocExpandableListener {
    fun showVolumeOperations(item: Volume?)
}
