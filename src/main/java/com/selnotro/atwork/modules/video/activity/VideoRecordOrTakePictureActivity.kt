/*
 * Hosts a VideoCaptureFragment in a single-fragment activity, sets its status bar through
 * DialogWindowHelper, and builds its start intent. It uses the same extra key as
 * VideoRecordActivity, but the value stored there is a VideoRecordOrTakePictureRequestAction, so
 * readers of that key must expect that type here.
 */
package com.selnotro.atwork.modules.video.activity

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.action.VideoCaptureFragment
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.ui.component.window.DialogWindowHelper

/**
 * 图片相机拍摄录制视频的Activity
 */
class VideoRecordOrTakePictureActivity: SingleFragmentActivity() {


    override fun createFragment(): Fragment {
        return VideoCaptureFragment()
    }

    override fun changeStatusBar() {
        DialogWindowHelper.setStatusBar(this, true)
    }

    companion object {
        fun createIntent(context: Activity, action: VideoRecordOrTakePictureRequestAction?): Intent {
            return Intent(context, VideoRecordOrTakePictureActivity::class.java).apply {
                // A null action adds no extra to the intent.
                action?.let {
                    putExtra("DATA_VIDEO_RECORD_REQUEST_ACTION", it)
                }
            }
        }
    }
}
