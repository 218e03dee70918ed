/*
 * Opens the user's own Dropbox share screen by handing a new MyDropboxShareFragment to the
 * SingleFragmentActivity base through createFragment. The start helper launches it from any
 * Context with an intent that carries no extras.
 */
package com.selnotro.atwork.modules.dropbox.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.dropbox.fragment.MyDropboxShareFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class MyDropboxShareActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment = MyDropboxShareFragment()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyDropboxShareActivity::class.java))
        }
    }
}
