/*
 * Holds a list row and exposes its view cast to VolumeSpaceItemView; construction throws on a null
 * view or one of another type.
 */
package com.prirator.adapter

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.share.component.VolumeSpaceItemView

class VolumeSpaceViewHolder(view: View?) : BaseViewHolder(view) {
    var volumeSpaceItemView: VolumeSpaceItemView? = view as VolumeSpaceItemView
        private set
}
