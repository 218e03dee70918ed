/*
 * Opens a screen that hosts a BingSearchFragment through SingleFragmentActivity. The companion's
 * createIntent puts the search id, the contact title and the search key into the launch intent as
 * string-keyed extras.
 */
package com.selnotro.atwork.modules.bing.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch
import com.selnotro.atwork.modules.bing.fragment.BingSearchFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BingMessageListActivity : SingleFragmentActivity() {



    override fun createFragment(): Fragment {
        return BingSearchFragment()
    }


    companion object Launcher {

        fun createIntent(context: Context, bingWithContactSearch: BingWithContactSearch, key: String) = Intent().apply {
            setClass(context, BingMessageListActivity::class.java)
            putExtra("BING_CONTACT_SEARCH_ID", bingWithContactSearch.id)
            putExtra("BING_CONTACT_SEARCH_NAME", bingWithContactSearch.mContact.title)
            putExtra("BING_CONTACT_SEARCH_KEY", key)
            // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context. CLEAR_TOP
            // removes activities above an existing instance of this screen in its task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        }

    }
}
