/*
 * Consumes every long click by returning true; one shared instance serves all callers.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.view.View

class ConsumeLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = true

    companion object {
        val instance = ConsumeLongClickListener()
    }
}
