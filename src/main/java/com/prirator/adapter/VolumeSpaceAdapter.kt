/*
 * Binds Volume items into VolumeSpaceItemView rows. onCreateDefViewHolder builds a fresh item view
 * for each holder, and convert hands that view its item.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.model.Volume
import com.prirator.ui.share.component.VolumeSpaceItemView

/**
 * Called with no argument, the adapter starts with an empty list.
 */
class VolumeSpaceAdapter(docList: List<Volume> = ArrayList()) : BaseRecyclerAdapter<Volume, VolumeSpaceViewHolder>(docList) {
    private val names = ArrayList<String>()

    override fun onCreateDefViewHolder(viewGroup: ViewGroup?, viewType: Int): VolumeSpaceViewHolder {
        return VolumeSpaceViewHolder(VolumeSpaceItemView(mContext))
    }

    override fun convert(holder: VolumeSpaceViewHolder?, item: Volume) {
        holder?.volumeSpaceItemView?.setData(item)
    }
}
