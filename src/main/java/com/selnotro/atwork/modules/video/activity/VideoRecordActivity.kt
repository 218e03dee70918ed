/*
 * Hosts a VideoRecordFragment in a single-fragment activity, sets its status bar through
 * DialogWindowHelper, and builds the intent that starts it. createIntent stores an optional
 * VideoRecordRequestAction under the key DATA_VIDEO_RECORD_REQUEST_ACTION.
 */
package com.selnotro.atwork.modules.video.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.feature.video.fragment.VideoRecordFragment
import com.selnotro.atwork.modules.video.model.VideoRecordRequestAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.ui.component.window.DialogWindowHelper

/**
 * 视频录制
 */
class VideoRecordActivity: SingleFragmentActivity() {


    override fun createFragment(): Fragment {
        return VideoRecordFragment()
    }

    override fun changeStatusBar() {
        DialogWindowHelper.setStatusBar(this, true)
    }

    companion object {

        fun createIntent(context: Activity, action: VideoRecordRequestAction?): Intent {
            return Intent(context, VideoRecordActivity::class.java).apply {
                // With a null action the intent carries no extra, so whoever reads this key must
                // handle its absence.
                action?.let {
                    putExtra("DATA_VIDEO_RECORD_REQUEST_ACTION", it)
                }
            }
        }

    }
}
