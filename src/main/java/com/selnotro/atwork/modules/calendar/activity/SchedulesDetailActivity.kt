package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.oct.R

/**
 * A schedule's detail: its summary, time and location, from the SCHEDULES_DATA extra.
 */
class SchedulesDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedules_detail)
        val schedule = intent.getSerializableExtra(EXTRA_SCHEDULES_DATA) as? SchedulesListData ?: return
        findViewById<TextView>(R.id.tvSummary).text = schedule.summary
        findViewById<TextView>(R.id.tvTime).text = ScheduleTimeUtil.buildScheduleTimeText(this, schedule)
        findViewById<TextView>(R.id.tvLocation).text = schedule.location
    }

    companion object {
        const val EXTRA_SCHEDULES_DATA = "SCHEDULES_DATA"

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, SchedulesDetailActivity::class.java)

        @JvmStatic
        fun createIntent(context: Context): Intent = newIntent(context)
    }
}
