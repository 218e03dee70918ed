/*
 * Adds ImageView shortcuts for displayImage and for showing or hiding the view.
 */
package com.selnotro.atwork.utils

import android.view.View
import android.widget.ImageView

fun ImageView.displayImage(displayInfo: DisplayInfo) {
    displayImage(this, displayInfo)
}

fun ImageView.setVisible(visible: Boolean){
    // Hidden views use GONE, so they take no layout space.
    this.visibility = if(visible) View.VISIBLE else View.GONE
}
