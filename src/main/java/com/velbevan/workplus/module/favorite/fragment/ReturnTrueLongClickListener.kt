/*
 * Consumes every long click on its view and does nothing else.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.view.View

internal object ReturnTrueLongClickListener: View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        return true
    }
}
