/*
 * Opens the discussion templates screen: start builds an explicit intent for this activity, and
 * the single-fragment base hosts the DiscussionTemplatesFragment that createFragment returns.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.discussion.fragment.DiscussionTemplatesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class DiscussionTemplatesActivity : SingleFragmentActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, DiscussionTemplatesActivity::class.java)
            context.startActivity(intent)
        }

    }


    /**
     * Returns a new fragment on each call rather than reusing one.
     */
    override fun createFragment(): Fragment {
        return DiscussionTemplatesFragment()
    }
}
