/*
 * Records one video while the button is held and hands the file back to the calling activity.
 * onViewReady sets the camera's maximum length and starting side from the request, gives the
 * camera this fragment's lifecycle and listens for the finished video. The button's long-press
 * start notes the time and starts recording into a new file, and its end stops the recording.
 * onRecorded then builds the response from the file and that start time.
 */
package com.selnotro.atwork.feature.video.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.selnotro.atwork.component.CircleProgressButtonView
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.modules.video.model.VideoRecordRequestAction
import com.selnotro.atwork.modules.video.model.VideoRecordResponse
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import java.io.File

/**
 * The video recording screen of VideoRecordActivity: holding the button records (at most the
 * request's duration), letting go stops, and the screen finishes with a VideoRecordResponse under
 * "DATA_VIDEO_RECORD_RESPONSE".
 */
class VideoRecordFragment : BaseFragment() {

    /**
     * Kept as given, possibly null, because onRecorded reads syncSystemAlbum from it after setup;
     * setup itself uses a default request when none came.
     */
    private var requestAction: VideoRecordRequestAction? = null

    /**
     * Elapsed-realtime milliseconds at the last long-press start; onRecorded measures the length
     * from it.
     */
    private var startedAt = 0L

    override fun shouldShowTitleBar(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_record_or_take_picture, container, false)
    }

    override fun onViewReady(view: View) {
        requestAction = arguments?.getParcelable("DATA_VIDEO_RECORD_REQUEST_ACTION")
        val action = requestAction ?: VideoRecordRequestAction()
        val camera = view.findViewById<CameraView>(R.id.vCameraViewKit)
        // The duration is in seconds and the camera takes milliseconds: 15 becomes 15000.
        camera.videoMaxDuration = action.duration * 1000
        camera.facing = if (action.front) Facing.FRONT else Facing.BACK
        camera.setLifecycleOwner(this)
        camera.k(object : CameraListener() {
            override fun onVideoTaken(result: VideoResult) {
                onRecorded(result.file)
            }
        })

        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        view.findViewById<ImageView>(R.id.iv_switch_camera).setOnClickListener {
            camera.facing = if (camera.facing == Facing.BACK) Facing.FRONT else Facing.BACK
        }
        view.findViewById<CircleProgressButtonView>(R.id.btn_record).apply {
            // Given the same duration as the camera's limit.
            setProgressAni(action.duration)
            setOnLongClickListener(object : CircleProgressButtonView.LongClickListener {
                override fun onHoldTooShort(holdTime: Int) {
                }

                override fun onLongPressStart() {
                    startedAt = SystemClock.elapsedRealtime()
                    // The file is named by the current time in milliseconds, in the media
                    // directory.
                    camera.E(File(AppStorageConfig.getInstance().getMediaDirPath(context) + System.currentTimeMillis() + ".mp4"))
                }

                override fun onLongPressEnd() {
                    camera.B()
                }
            })
        }
    }

    private fun onRecorded(file: File) {
        // Whole seconds, rounded down: a hold of 7.9 s reports 7.
        val duration = (SystemClock.elapsedRealtime() - startedAt) / 1000
        // The size goes out in kibibytes, rounded down: 1,500,000 bytes gives 1464.
        val response = VideoRecordResponse(file.canonicalPath, duration.toString(), (file.length() / 1024).toString(),
            syncSystemAlbum = requestAction?.syncSystemAlbum ?: false)
        activity?.setResult(Activity.RESULT_OK, Intent().putExtra("DATA_VIDEO_RECORD_RESPONSE", response))
        finish()
    }
}
