/*
 * Base class for the history item views. Each constructor inflates the subclass layout straight
 * away. bindMessage writes the formatted delivery time into the subclass's time view, so overrides
 * call super first.
 */
package com.selnotro.atwork.modules.chat.component.history

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.utils.DateTimeFormatUtil
import com.w6s.AppContextHolder

abstract class BasicHistoryItemView : RelativeLayout {

    constructor(context: Context) : super(context) {
        // This call runs inside the superclass constructor, before any subclass property
        // initializers, so inflateLayout must not depend on subclass state.
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    abstract fun inflateLayout(context: Context)

    open fun bindMessage(message: ChatPostMessage) {

        getTimeView().text = DateTimeFormatUtil.formatDateOrTime(AppContextHolder.applicationContext, message.deliveryTime)
    }

    abstract fun getTimeView(): TextView
}
