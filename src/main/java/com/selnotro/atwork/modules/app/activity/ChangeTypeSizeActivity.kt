/*
 * Hosts one ChangeTypeSizeFragment through the single-fragment base activity, which obtains it
 * from createFragment. Callers start it with the intent from createIntent, and leaving with back
 * plays a slide-in-from-left, slide-out-to-right transition.
 */
package com.selnotro.atwork.modules.app.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.app.fragment.ChangeTypeSizeFragment
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.SingleFragmentActivity

class ChangeTypeSizeActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return ChangeTypeSizeFragment()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so that this transition takes the place of the default one for the
        // back navigation that super starts.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, ChangeTypeSizeActivity::class.java)
        }
    }
}
