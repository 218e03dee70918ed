/*
 * Shows the feature entry list in a transparent single-fragment screen. The screen is started for
 * a result from a fragment with no transition animation, carrying the discussion and a list of
 * integers under the layout key.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.discussion.fragment.DiscussionFeatureEntryListFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity
import com.selnotro.atwork.utils.startActivityForResultByNoAnimation

/**
 * 多功能入口列表
 */
class DiscussionFeatureEntryListActivity : SingleFragmentTransparentActivity() {

    override fun createFragment(): DiscussionFeatureEntryListFragment? {
        return DiscussionFeatureEntryListFragment()
    }

    companion object {

        /**
         * Public key shared with the fragment that reads the integer list back.
         */
        val layoutExtraKey = "DATA_LAYOUT"

        /**
         * JvmStatic exposes this as a plain static method to Java callers.
         */
        @JvmStatic
        fun startForResult(fragment : Fragment, discussion: Discussion, layout : ArrayList<Int>, requestCode: Int){
            val intent = Intent(fragment.activity, DiscussionFeatureEntryListActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)
            // The layout list goes in as an integer ArrayList extra, so it must be read back with
            // the matching integer-list getter.
            intent.putIntegerArrayListExtra(layoutExtraKey, layout)
            // requestCode is passed through so the calling fragment can tell this screen's result
            // apart from others.
            fragment.startActivityForResultByNoAnimation(intent, requestCode)
        }

    }


}
