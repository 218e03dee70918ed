/*
 * Opens a schedule's detail: both factory methods build the same bare intent, and createFragment
 * hands SingleFragmentActivity a new SchedulesDetailFragment.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.calendar.fragment.SchedulesDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * A schedule's detail (the SCHEDULES_DATA extra, on the SCHEDULES_DAY_DATA day).
 */
class SchedulesDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = SchedulesDetailFragment()

    companion object {
        // The key the schedule goes under, the same "SCHEDULES_DATA" string that the edit button
        // passes to NewSchedulesActivity.
        const val EXTRA_SCHEDULES_DATA = "SCHEDULES_DATA"

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, SchedulesDetailActivity::class.java)

        // Gives the same intent as newIntent, under the other name.
        @JvmStatic
        fun createIntent(context: Context): Intent = newIntent(context)
    }
}
