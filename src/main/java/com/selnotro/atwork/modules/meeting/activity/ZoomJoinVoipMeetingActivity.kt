/*
 * Shows VoipMeetingJoinFragment through SingleFragmentActivity, which calls createFragment for a
 * new instance. The static createIntent builds an explicit Intent for this activity, callable from
 * Java as well.
 */
package com.selnotro.atwork.modules.meeting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.meeting.mode.VoipMeetingJoinFragment
import com.selnotro.atwork.support.SingleFragmentActivity

// 加入第三方视频会议 Activity
class ZoomJoinVoipMeetingActivity:SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return VoipMeetingJoinFragment()
    }

    companion object{
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ZoomJoinVoipMeetingActivity::class.java)
        }
    }
}
