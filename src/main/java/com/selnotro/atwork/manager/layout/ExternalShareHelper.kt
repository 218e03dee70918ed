/*
 * share only binds the activity and the target type into a Sender, and nothing leaves the app
 * until send is called. Send then opens the system chooser over a plain-text send intent that is
 * limited to the type's package.
 */
package com.selnotro.atwork.manager.layout

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType

/** Hands a text to another app (WeChat, QQ) through the system's send intent. */
object ExternalShareHelper {

    @JvmStatic
    fun share(activity: Activity, type: ExternalShareType.ShareType) = Sender(activity, type)

    class Sender(private val activity: Activity, private val type: ExternalShareType.ShareType) {
        fun send(text: String) {
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .setPackage(type.packageName)
            activity.startActivity(Intent.createChooser(intent, null))
        }
    }
}
