/*
 * Binds Volume items into DocExpandableChildItemView rows. The listener, which may be null, and
 * expandLevel are fixed when each row view is created, while binding only sets the row's title
 * from the volume.
 */
package com.prirator.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.prirator.fragment.listener.DocExpandableListener
import com.prirator.model.Volume
import com.prirator.ui.protal.component.DocExpandableChildItemView

class VolumeAdapter(
    volumeList: List<Volume>,
    private val listener: DocExpandableListener?,
    private val expandLevel: Int
) : BaseRecyclerAdapter<Volume, ExpandableChildViewHolder>(volumeList) {

     private var volumes = volumeList

    override fun convert(holder: ExpandableChildViewHolder?, volume: Volume?) {
        // A null volume is passed straight through to setTitle.
        holder?.childItemView?.setTitle(volume)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ExpandableChildViewHolder {
        val itemView = DocExpandableChildItemView(mContext, listener, expandLevel)
        return ExpandableChildViewHolder(itemView)
    }
}
