/*
 * Launches this app's screens by class name: each helper sets the intent's component to the app's
 * own package plus the given class name, then starts it from a Context or, for a result, from a
 * Fragment. openDocAttr adds document extras before taking that same path, and ActivityLauncher
 * and the Local functions only forward to these helpers.
 */
package com.prirator.docops

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.prirator.model.DocShower

/**
 * Converts docShower to a doc and sends it with the open-file flag to the document attribute
 * screen.
 */
fun openDocAttr(context: Context?, docShower: DocShower, openFile: Boolean) {
    val doc = docShower.toDoc()
    Intent().let {
        it.putExtra("INTENT_DOC_PARAMS", doc)
        it.putExtra("INTENT_OPEN_FILE_PATH", openFile)
        // The target is a string, so a class name that does not resolve is only found at launch,
        // when startActivity throws ActivityNotFoundException.
        startActivityByName(context, "com.velbevan.workplus.module.docs_center.activity.DocAttrActivity", it)

    }
}

// Starts an activity of this app by its fully qualified class name
fun startActivityByName(context: Context?, className: String, intent: Intent) {
    intent.component = ComponentName(AppInfoUtil.getPackageName(context), className)
    // With a null context the component is still set but nothing is launched.
    context?.startActivity(intent)
}

fun startActivityForFragment(fragment: Fragment?, className: String, intent: Intent, requestCode: Int) {
    intent.component = ComponentName(AppInfoUtil.getPackageName(fragment?.context), className)
    // The result returns to this fragment's onActivityResult under requestCode; a null fragment
    // launches nothing.
    fragment?.startActivityForResult(intent, requestCode)
}

/** Starts this app's activity named by className (the screens' own form of startActivityByName). */
fun startActivityLocal(context: Context?, className: String, intent: Intent) = startActivityByName(context, className, intent)

/** startActivityForFragment, as the screens name it. */
fun startActivityForFragmentLocal(fragment: Fragment?, className: String, intent: Intent, requestCode: Int) =
    startActivityForFragment(fragment, className, intent, requestCode)

/** The launch helpers above, as the doc screens call them. */
object ActivityLauncher {

    fun startActivity(context: Context?, className: String, intent: Intent) = startActivityByName(context, className, intent)

    fun start(context: Context?, className: String, intent: Intent) = startActivityByName(context, className, intent)

    // Fully qualified so it reaches the top-level function rather than calling this member again.
    fun startActivityForFragment(fragment: Fragment?, className: String, intent: Intent, requestCode: Int) =
        com.prirator.docops.startActivityForFragment(fragment, className, intent, requestCode)

    fun showDocAttributes(context: Context?, docShower: DocShower, openFile: Boolean) = openDocAttr(context, docShower, openFile)
}
