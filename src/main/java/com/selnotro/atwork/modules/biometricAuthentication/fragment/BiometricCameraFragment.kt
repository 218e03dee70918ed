/*
 * Shows a camera preview and captures one face photo, either on a tap or after a three-second
 * countdown, depending on the mode read from the arguments on each resume. The countdown runs on a
 * background thread that lowers a shared counter once a second and posts one message per tick to a
 * handler; the handler redraws the digit and starts a capture at zero. Each photo is written to a
 * file named by timestamp. Countdown mode returns the file's path at once, while manual mode sends
 * the photo to a confirmation screen and passes back only that screen's OK result. Whatever result
 * code and intent are held when onBackPressed runs are set on the host activity before it
 * finishes.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.camerakit.CameraKitView
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricCheckPhotoActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import java.io.FileOutputStream

class BiometricCameraFragment : BaseFragment() {

    lateinit var cameraKitView: CameraKitView

    lateinit var statusBar: View

    lateinit var closeButton: ImageView

    lateinit var takePhotoButton: ImageView

    lateinit var timeTv: TextView

    private var countdownThread: Thread? = null
    /**
     * CountdownTask lowers this counter off the main thread and CountdownHandler displays it. It
     * runs 3, 2, 1, 0 and is set back to 3 after each capture.
     */
    private var countdown = 3

    /**
     * Pending tick messages are removed in onPause and onDestroy, so a queued zero tick cannot
     * start a capture after the screen has stopped.
     */
    private var handler: Handler = CountdownHandler()

    var mode = 1 // <= 0: countdown capture, otherwise manual capture

    /**
     * Stays 0 (Activity.RESULT_CANCELED) until a photo is accepted, so closing early reports a
     * cancel.
     */
    private var resultCode = 0

    /**
     * In countdown mode this intent carries BIO_FACE_PHOTO_PATH. In manual mode it is replaced by
     * the intent from the confirmation screen, which may be null.
     */
    private var resultIntent: Intent? = Intent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bio_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerListener()
    }

    override fun findViews(root: View) {

        cameraKitView = root.findViewById(R.id.bio_camera_view)

        statusBar = root.findViewById(R.id.v_fake_statusbar)

        closeButton = root.findViewById(org.apache.cordova.R.id.back_btn)

        takePhotoButton = root.findViewById(R.id.iv_take_photo)

        timeTv = root.findViewById(R.id.time_tv)
    }

    override fun getFakeStatusBar(): View? {
        return statusBar
    }

    private fun registerListener() {
        this.closeButton.setOnClickListener {
            onBackPressed()
        }

        this.takePhotoButton.setOnClickListener {
            takePhoto()
        }
    }

    private fun takePhoto() {

        cameraKitView.captureImage(object : CameraKitView.ImageCallback {
            override fun onImage(cameraKitView: CameraKitView?, photo: ByteArray? ) {
                // The file name is the image directory path with the current time in milliseconds
                // appended and no extension.
                val photoPath = AppStorageConfig.getInstance().getImagePath(context) + System.currentTimeMillis()
                var os: FileOutputStream ?= null
                try {
                    os = FileOutputStream(photoPath)
                    os.write(photo)
                    os.close()

                    // Countdown mode has no confirmation step, so the path goes straight into the
                    // result and the screen closes. Manual mode launches the check screen with
                    // request code 1, which onActivityResult matches.
                    if (mode <= 0) {
                        resultCode = Activity.RESULT_OK
                        resultIntent?.putExtra("BIO_FACE_PHOTO_PATH", photoPath)
                        onBackPressed()

                    } else {
                        BiometricCheckPhotoActivity.launchForResult(this@BiometricCameraFragment, photoPath, 1)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // After a successful write the stream is already closed, so this close matters
                    // only when opening or writing failed partway; any error from closing is
                    // ignored.
                    try { os?.close() } catch (ignored: Exception) { }
                }
            }
        })
    }

    override fun onResume() {
        cameraKitView.onResume()
        super.onResume()

        // Resets the visible digit to 3, so a new countdown does not start from a digit left over
        // by a paused run.
        var timeStr = timeTv.text.toString()
        if (timeStr.trim() != "3") {
            timeTv.text = "3"
        }

        // Without arguments, mode keeps its default of 1, which means manual capture.
        arguments?.let {
            mode = it.getInt("mode")
        }

        if (mode <= 0) {
            takePhotoButton.visibility = View.GONE
            timeTv.visibility = View.VISIBLE
            // Each resume in countdown mode starts a new thread. onPause interrupts it, and the
            // sleep then throws, so that run ends.
            countdownThread = Thread(CountdownTask())
            countdownThread?.start()
        } else {
            timeTv.visibility = View.GONE
            takePhotoButton.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        cameraKitView.onStart()
        super.onStart()
    }

    override fun onPause() {
        cameraKitView.onPause()
        countdownThread?.interrupt()
        countdownThread = null
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onStop() {
        cameraKitView.onStop()
        if (countdownThread != null && !countdownThread!!.isInterrupted) {
            countdownThread!!.interrupt()
        }
        countdownThread = null
        super.onStop()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result from the check screen closes this one; a cancel leaves the camera open
        // for another try.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            resultIntent = data
            this.resultCode = Activity.RESULT_OK
            onBackPressed()
        }
    }

    override fun onBackPressed(): Boolean {
        activity?.setResult(resultCode, resultIntent)
        finish()
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 多线程计时器
     */
    private inner class CountdownHandler : Handler() {
        /**
         * Runs once per tick, so over three ticks the text goes 2, 1, 0. At 0 the counter is reset
         * before takePhoto, so a later run starts again from 3.
         */
        override fun handleMessage(msg: Message) {
            timeTv.text = "$countdown"
            if (countdown == 0) {
                countdown = 3
                takePhoto()
            }
        }
    }

    private inner class CountdownTask : Runnable {
        override fun run() {
            try {
                countdown = 3
                // Each decrement comes after a sleep, so the first digit change is one second
                // after start and the capture about three seconds after.
                for (i in 0 until 3) {
                    Thread.sleep(1000)
                    countdown--
                    handler!!.sendMessage(Message())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
