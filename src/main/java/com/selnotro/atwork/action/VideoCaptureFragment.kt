/*
 * Shows a camera preview that takes a picture on a tap of the record button, or records video
 * while the button is held. It hands the resulting file path back to the host activity through
 * setResult and then finishes. Settings come from a parcelable request in the fragment arguments:
 * a video duration limit, a snapshot size bound and the starting camera facing. While the button
 * is held, a one-second tick chain runs on the camera view and counts elapsed time. That count,
 * not the video file, becomes the duration reported for the recording.
 */
package com.selnotro.atwork.action

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.component.CircleProgressButtonView
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.ClickUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper
import com.selnotro.atwork.modules.video.model.VideoRecordOrTakePictureRequestAction
import com.selnotro.atwork.modules.video.model.VideoResponse
import com.selnotro.atwork.oct.R as OctR
import com.selnotro.atwork.support.BaseFragment
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Facing
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import common.thread.pool.ExecutorHolder
import java.io.File

class VideoCaptureFragment : BaseFragment() {

    /**
     * Read from the arguments in onViewCreated. When it is null, the defaults below apply: no
     * duration limit is set, the snapshot bound is 1200, the back camera is used, album sync is
     * off and editing is on.
     */
    private var requestAction: VideoRecordOrTakePictureRequestAction? = null

    /**
     * Recording time in milliseconds, raised by 1000 on each tick. saveVideoResult divides it by
     * 1000 to report whole seconds.
     */
    private var elapsedMillis = 0L

    /**
     * True whenever no hold-to-record is running. Both tickAction and scheduleNextTick check it,
     * so setting it ends the tick chain even if a post is already queued.
     */
    private var isStopped = true

    // Counts recording time once per second while recording is running
    private val tickAction: () -> Unit = {
        LogUtil.log("recording -> ${elapsedMillis}s")
        if (!isStopped) {
            elapsedMillis += 1000
            // Re-posting from inside the tick forms a one-second chain that lasts until isStopped
            // is set or cancelTick removes the pending post.
            scheduleNextTick()
        }
    }

    // One shared instance, so that removeCallbacks can cancel the pending tick
    private val tickRunnable = InvokeRunnable2(tickAction)

    override fun shouldShowTitleBar(): Boolean {
        return false
    }

    override fun onDestroyView() {
        // A tick left running would call requireView in scheduleNextTick after the view is gone,
        // and requireView throws in that case.
        cancelTick()
        super.onDestroyView()
    }

    override fun onViewReady(view: View) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(OctR.layout.fragment_video_record_or_take_picture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requestAction = arguments?.getParcelable("DATA_VIDEO_RECORD_REQUEST_ACTION")

        requestAction?.video?.let { video ->
            view.findViewById<CameraView>(R.id.vCameraViewKit).apply {
                // The request duration is in seconds and the camera limit is in milliseconds, so
                // 15 becomes 15000.
                videoMaxDuration = video.duration * 1000
            }

            view.findViewById<CircleProgressButtonView>(R.id.btn_record).apply {
                // The progress ring gets the same duration value without conversion.
                setProgressAni(video.duration)
                setProgressColor(SkinResources.getColor(context!!, OctR.color.skin_secondary))
            }
        }

        // Quality picks the snapshot bound in pixels: 0 gives 1600, 1 gives 1200, 2 gives 800, and
        // null or any other value falls back to 1200.
        val maxSize = when (requestAction?.video?.quality) {
            0 -> 1600
            1 -> 1200
            2 -> 800
            else -> 1200
        }

        view.findViewById<CameraView>(R.id.vCameraViewKit).apply {
            // Height and width share one bound, so both sides of a snapshot are capped at maxSize.
            setSnapshotMaxHeight(maxSize)
            setSnapshotMaxWidth(maxSize)
            facing = if (requestAction?.front == true) Facing.FRONT else Facing.BACK
            // Binding to this fragment's lifecycle makes the camera open and close with it.
            setLifecycleOwner(this@VideoCaptureFragment)
            k(CameraCaptureListener())
        }

        registerListener()
    }

    /**
     * As an inner class, it reads requestAction and calls the fragment's finish and
     * saveVideoResult.
     */
    inner class CameraCaptureListener : CameraListener() {
        override fun onPictureTaken(result: PictureResult) {
            LogUtil.log("vCameraKit.captureImage ~~~")
            ExecutorHolder.getExecutor()
            // The name is the media directory path, the current time in milliseconds and .jpg,
            // joined directly with no separator.
            val fileName = AppStorageConfig.getInstance().getMediaDirPath(context) + System.currentTimeMillis() + ".jpg"
            // The file is written on the callback's thread. Only building and setting the result
            // is moved to the main thread.
            StreamWrapper.writeBytesToFile(false, fileName, result.data)

            BasicApplication.runOnMainThread {
                val intent = Intent()
                intent.putExtra("DATA_FILE_PATH", fileName)
                // If the request or its fields are missing, album sync defaults to false and
                // camera editing defaults to true.
                intent.putExtra(
                    "SYNC_SYSTEM_ALBUM",
                    requestAction?.syncSystemAlbum ?: false
                )
                intent.putExtra(
                    "GET_CAMERA_EDIT",
                    requestAction?.image?.edit ?: true
                )
                activity?.setResult(Activity.RESULT_OK, intent)

                finish()
            }
        }

        override fun onVideoTaken(result: VideoResult) {
            LogUtil.log("onVideoTaken" + result.file.canonicalPath)
            // When result.b() returns 2, a stopped-recording notice is shown first and the video
            // is saved only once that dialog is dismissed. Any other value saves at once.
            if (2 == result.b()) {
                AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC).apply {
                    setTitleText(OctR.string.stopped_recording)
                    setContentText(OctR.string.stopped_recording_tip)
                    // Only the positive button is left, so closing the dialog always leads to the
                    // save.
                    hideNegativeButton()
                    setDismissListener(object : DialogInterface.OnDismissListener{
                        override fun onDismiss(dialog: DialogInterface?) {
                            saveVideoResult(result)
                        }
                    })
                }.show()
            } else {
                saveVideoResult(result)
            }
        }
    }

    private fun saveVideoResult(result: VideoResult) {
        // Size is reported in whole kilobytes by integer division, so 2,500,000 bytes gives 2441.
        val size = (result.file.length() / 1024)
        // 7000 ms of ticks gives a reported duration of 7.
        val duration = elapsedMillis / 1000

        // Duration and size are passed as strings.
        val data = VideoResponse(result.file.canonicalPath, duration.toString(), size.toString())

        val intent = Intent().apply {
            putExtra("DATA_VIDEO_RECORD_RESPONSE", data)
        }

        activity?.setResult(Activity.RESULT_OK, intent)

        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun registerListener() {
        // Back closes the fragment without setting a result.
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        requireView().findViewById<ImageView>(R.id.iv_switch_camera).setOnClickListener {
            requireView().findViewById<CameraView>(R.id.vCameraViewKit).apply {
                // Any facing other than BACK switches to BACK.
                if (facing == Facing.BACK) {
                    facing = Facing.FRONT
                } else {
                    facing = Facing.BACK
                }
            }
        }

        requireView().findViewById<CircleProgressButtonView>(R.id.btn_record).apply {
            setOnClickListener(object : CircleProgressButtonView.ClickListener {
                override fun onClick() {
                    // A tap takes a picture, subject to the one-second debounce below.
                    takePictureDebounced()
                }
            })

            setOnLongClickListener(object : CircleProgressButtonView.LongClickListener {
                override fun onHoldTooShort(holdTime: Int) {
                }

                override fun onLongPressStart() {
                    // isStopped must be cleared before scheduling, because scheduleNextTick posts
                    // nothing while it is set.
                    isStopped = false
                    scheduleNextTick()

                    requireView().findViewById<CameraView>(R.id.vCameraViewKit).apply {
                        // The video file goes in the media directory, named by the current time
                        // with .mp4, using the app-wide context holder.
                        E(File(AppStorageConfig.getInstance().getMediaDirPath(AppContextHolder.getContext()) + System.currentTimeMillis() + ".mp4"))
                    }
                }

                override fun onLongPressEnd() {
                    // Stopping the ticks before the camera call keeps any further ticks from
                    // adding to elapsedMillis.
                    isStopped = true
                    cancelTick()
                    requireView().findViewById<CameraView>(R.id.vCameraViewKit).B()
                }
            })
        }
    }

    private fun scheduleNextTick() {
        if (!isStopped) {
            // Ticks are posted through the camera view from the main thread, so they run on the UI
            // thread one second apart.
            BasicApplication.runOnMainThread {
                requireView().findViewById<CameraView>(R.id.vCameraViewKit).postDelayed(tickRunnable, 1000)
            }
        }
    }

    private fun cancelTick() {
        isStopped = true
        // It uses view rather than requireView, so a missing view is skipped instead of throwing.
        view?.findViewById<CameraView>(R.id.vCameraViewKit)?.removeCallbacks(tickRunnable)
    }

    private fun takePictureDebounced() {
        // Returns early when ClickUtils.isFastClick(1000) reports a fast click, which drops
        // repeated taps.
        if (ClickUtils.isFastClick(1000)) {
            return
        }

        requireView().findViewById<CameraView>(R.id.vCameraViewKit).C()
    }

}
