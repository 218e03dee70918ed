package com.velbevan.workplus.ui.component.recyclerview.drag

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that can be picked up and dragged. */
open class DragViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
