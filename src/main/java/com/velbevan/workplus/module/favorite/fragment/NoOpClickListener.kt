/*
 * Ignores every click; both the class and its companion do nothing, and the companion holds one
 * shared instance.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.view.View

class NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }

    companion object : View.OnClickListener {
        val instance = NoOpClickListener()

        override fun onClick(v: View) {
        }
    }
}
