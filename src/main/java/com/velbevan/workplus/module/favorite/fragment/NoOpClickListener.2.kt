package com.velbevan.workplus.module.favorite.fragment

import android.view.View

/**
 * Does nothing, but setting it makes the view clickable so it absorbs taps.
 */
internal object NoOpClickListener: View.OnClickListener {
    override fun onClick(v: View) {
    }
}
