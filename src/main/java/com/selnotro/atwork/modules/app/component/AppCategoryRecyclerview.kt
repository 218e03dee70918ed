/*
 * A RecyclerView that stops its ancestors from intercepting the touch gestures it receives.
 */
package com.selnotro.atwork.modules.app.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class AppCategoryRecyclerview : RecyclerView {


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // This runs on every dispatched event, so an enclosing scrolling container cannot take
        // over a gesture that started here.
        this.parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }

}
