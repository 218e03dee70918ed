/*
 * Shows InstantMeetingInviteFragment through SingleFragmentActivity, which calls createFragment
 * for a new instance. The static createIntent builds an explicit Intent for this activity,
 * callable from Java too.
 */
package com.selnotro.atwork.modules.meeting.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.meeting.mode.InstantMeetingInviteFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ZoomInstantMeetingInviteActivity:SingleFragmentActivity() {

    override fun createFragment(): Fragment {

        return InstantMeetingInviteFragment()
    }

    companion object{
        @JvmStatic
        fun createIntent(context: Context):Intent{

            return Intent(context, ZoomInstantMeetingInviteActivity::class.java)
        }
    }
}
