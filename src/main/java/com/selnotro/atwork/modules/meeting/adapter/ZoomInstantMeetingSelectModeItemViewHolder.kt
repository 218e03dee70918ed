/*
 * Wraps one mode row and exposes its view as CommonItemView; the cast throws for any other view
 * type.
 */
package com.selnotro.atwork.modules.meeting.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class ZoomInstantMeetingSelectModeItemViewHolder(view: View): BaseViewHolder(view){

    val itemView: CommonItemView = view as CommonItemView

}
