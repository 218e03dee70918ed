/*
 * Opens a transparent single-fragment screen for picking an app for a discussion feature. It is
 * started for a result from a fragment with no transition animation, and the feature is passed
 * only when one exists.
 */
package com.selnotro.atwork.modules.discussion.activity

import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.fragment.DiscussionFeatureSelectAppFragment
import com.selnotro.atwork.support.SingleFragmentTransparentActivity
import com.selnotro.atwork.utils.startActivityForResultByNoAnimation

/**
 * 多功能-应用内选择应用
 */
class DiscussionFeatureSelectAppActivity : SingleFragmentTransparentActivity() {

    override fun createFragment(): Fragment? {
        return DiscussionFeatureSelectAppFragment()
    }

    companion object {

        fun launchForResult(fragment: Fragment, discussion: Discussion, feature : DiscussionFeature?, requestCode: Int) {
            val intent = Intent(fragment.activity, DiscussionFeatureSelectAppActivity::class.java)
            intent.putExtra(Discussion::class.java.toString(), discussion)
            // Inside apply, feature is already known to be non-null, so the extra is written only
            // when a feature was given; otherwise the key is absent.
            feature?.apply {
                intent.putExtra(DiscussionFeature::class.java.toString(), feature)
            }

            // The result returns to the calling fragment under requestCode.
            fragment.startActivityForResultByNoAnimation(intent, requestCode)
        }
    }

}
