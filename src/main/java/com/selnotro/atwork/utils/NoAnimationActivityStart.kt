/*
 * Starts activities with the window transition turned off, from a Context or a Fragment.
 */
package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.AtworkBaseActivity

fun Context.startActivityByNoAnimation(intent: Intent) {

    // The base activity gets its two-argument start call with false.
    if (this is AtworkBaseActivity) {
        startActivity(intent, false)
    } else {
        startActivity(intent)
    }
    // Only an Activity has a pending transition to clear.
    if (this is Activity) {
        overridePendingTransition(0, 0)
    }
}

fun startActivityNoAnimation(context: Context, intent: Intent) = context.startActivityByNoAnimation(intent)

fun Fragment.startActivityForResultByNoAnimation(intent: Intent, requestCode: Int) {
    startActivityForResult(intent, requestCode)
    activity?.overridePendingTransition(0, 0)
}
