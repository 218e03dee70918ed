/*
 * Renders a pinned voice message as a play/pause handle, a duration-sized seek bar and a seconds
 * label, and drives playback through VoiceRecorder. setData must run first, because every listener
 * reads the lateinit message. It sets the bar range in milliseconds and restores icon, position
 * and polling from the recorder's state for the message's play id. Taps and drags call playVoice
 * to issue a play request from the bar position, and VoiceRecorder reports back through
 * onLoadStart and onLoadFinish. While the message plays, a runnable re-posted every 33 ms copies
 * the player position into the bar and label.
 */
package com.selnotro.atwork.modules.pin.component

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.bing.service.ChatMessageManager
import com.selnotro.atwork.chat.listener.ChatLoadCallback
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest
import com.selnotro.atwork.oct.R
import java.io.File

class PinVoiceChatView : RelativeLayout, ChatLoadCallback {

    /**
     * Assigned by setData; a listener or callback that reads it earlier throws because the
     * lateinit is still unassigned.
     */
    private lateinit var voiceMessage: VoiceChatMessage

    private lateinit var voiceParent: LinearLayout
    private lateinit var timeView: TextView
    private lateinit var handleView: ImageView
    private lateinit var seekBar: SeekBar

    constructor(context: Context) : super(context) {
        initView()
        bindListeners()
    }

    // bar width grows with the duration, capped at 17 units
    private fun updateWidth() {
        // Duration 5 gives 9 units; duration 20 gives 24, capped to 17. Without layout params the
        // width is left unchanged.
        var bubbleWidth = voiceMessage.duration + 4
        if (bubbleWidth > 17) {
            bubbleWidth = 17
        }
        val voiceLP = seekBar.layoutParams
        if (voiceLP != null) {
            voiceLP.width = bubbleWidth * DensityUtil.UNIT_WIDTH
        }
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.view_pin_voice_chat, this)
        seekBar = view.findViewById(R.id.sb_seek)
        handleView = view.findViewById(R.id.iv_voice_handle)
        timeView = view.findViewById(R.id.tv_voice_time)
        voiceParent = view.findViewById(R.id.ll_voice)
    }

    private fun updatePlayTime(seekBar: SeekBar) {
        // Progress is in milliseconds and is truncated here, so 2999 shows 2.
        val time = seekBar.progress / 1000

        val timeTxt = time.toString() + "\""
        if (timeTxt != timeView.text.toString()) {
            timeView.text = timeTxt
        }
    }

    private fun syncProgress() {
        val progress = VoiceRecorder.getPlayerPosition(voiceMessage.currentPlayId)
        LogUtil.log("pin voice playing progress voiceChatMessage.currentPlayId : ${voiceMessage.currentPlayId}  progress :  $progress")
        updateProgress(progress)
    }

    private fun updateProgress(progress: Int) {
        seekBar.progress = progress
        // Unlike updatePlayTime this rounds to the nearest second and caps at the duration: 2500
        // ms shows 3, and 5600 ms on a 5-second clip shows 5 rather than 6.
        var time = (progress + 500) / 1000
        if (time > voiceMessage.duration) {
            time = voiceMessage.duration
        }
        val timeTxt = time.toString() + "\""
        if (timeTxt != timeView.text.toString()) {
            timeView.text = timeTxt
        }
    }

    private fun bindListeners() {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // True between touch start and stop, so the label follows the thumb while dragging
            // even though playback is paused.
            private var userTracking = false

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (userTracking) {
                    updatePlayTime(seekBar)
                } else {
                    if (VoiceRecorder.isPlayingById(voiceMessage.currentPlayId)) {
                        updatePlayTime(seekBar)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                userTracking = true
                voiceMessage.playing = false
                // Dragging pauses playback; onStopTrackingTouch then restarts it from the released
                // position through playVoice.
                VoiceRecorder.pausePlayerById(voiceMessage.currentPlayId, this@PinVoiceChatView)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                userTracking = false
                playVoice(seekBar)
            }
        })

        voiceParent.setOnClickListener(View.OnClickListener {
            // A tap on a playing message pauses it; otherwise playback is refused while a VoIP
            // meeting is active.
            if (voiceMessage.playing) {
                voiceMessage.playing = false
                VoiceRecorder.pausePlayerById(voiceMessage.currentPlayId, this@PinVoiceChatView)
                return@OnClickListener
            }

            if (VoipMeetingManager.isInMeeting()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
                return@OnClickListener
            }

            playVoice(seekBar)

        })
    }

    private fun resetDisplay() {
        seekBar.progress = 0
        timeView.text = "${voiceMessage.duration}\""
    }

    private fun restartTracking() {
        // Removing first means a restart does not leave a second copy of the progress task queued.
        removeProgressCallback()
        postProgressCallback()
    }

    private fun removeProgressCallback() {
        seekBar.removeCallbacks(mProgressTask)
    }

    private fun postProgressCallback() {
        seekBar.postDelayed(mProgressTask, 33)
    }

    override fun onLoadStart() {
        (context as Activity).runOnUiThread {
            handleView.setImageResource(R.mipmap.icon_voice_chat_pause_white)
            restartTracking()
        }
    }

    fun playVoice(seekBar: SeekBar?) {
        val file = File(VoiceChatMessage.getAudioPath(context, voiceMessage.deliveryId))
        // A missing audio file forces the start branch below, so a new play request is issued
        // instead of the message being treated as already playing.
        if (!file.exists()) {
            voiceMessage.playing = false
        }

        // With playing still true, the recorder's request id is reset, the view returns to its
        // idle display and the flag is cleared.
        if (voiceMessage.playing) {
            VoiceRecorder.resetRequestId()

            voiceMessage.play = true

            onLoadFinish()
            voiceMessage.playing = false
        } else {
            if (null != seekBar) {
                updatePlayTime(seekBar)
            } else {
                timeView.text = "0\""
            }
            voiceMessage.isPlayAlone = true

            val voicePlayRequest = VoicePlayRequest()

            voicePlayRequest.setContext(context)
            voicePlayRequest.setVoiceMessage(voiceMessage)
            voicePlayRequest.setPlayListener(this)
            // The bar position in milliseconds becomes the start offset; with no bar, -1 is
            // passed.
            seekBar?.let {
                voicePlayRequest.setStartPosition(it.progress)
            } ?: run {
                voicePlayRequest.setStartPosition(-1)
            }

            if (VoiceRecorder.isAnyPlaying()) {
                voicePlayRequest.setOtherPlaying(true)
            }

            // The returned id is what later isPlayingById, getPlayerPosition and pausePlayerById
            // calls for this message use; the updated message is then saved through
            // ChatMessageManager.
            voiceMessage.currentPlayId = VoiceRecorder.playVoiceMessage(voicePlayRequest)
            voiceMessage.play = true
            voiceMessage.playing = true

            ChatMessageManager.getInstance().updateMessage(voiceMessage)
        }
    }

    /**
     * Switches back to the play icon, stops polling and shows the idle state: bar at 0, label at
     * the full duration.
     */
    override fun onLoadFinish() {
        (context as Activity).runOnUiThread {
            handleView.setImageResource(R.mipmap.icon_voice_chat_play_white)
            removeProgressCallback()
            resetDisplay()
        }
    }

    private val mProgressTask = object : Runnable {
        override fun run() {
            LogUtil.log("pin voice mProgressTask voiceChatMessage.currentPlayId:  ${voiceMessage.currentPlayId}  isPlay: ${VoiceRecorder.isPlayingById(voiceMessage.currentPlayId)}")
            // Re-posts itself only while the recorder still reports this play id as playing, so
            // polling stops by itself at pause or end, running about 30 times a second until then.
            if (VoiceRecorder.isPlayingById(voiceMessage.currentPlayId)) {//Checking the seekbar position
                syncProgress()
                postProgressCallback()
            }
        }
    }

    fun setData(message: VoiceChatMessage) {
        this.voiceMessage = message

        updateWidth()

        // Range is the duration in milliseconds, e.g. 4 s gives 4000, matching the recorder
        // positions copied into progress.
        seekBar.max = voiceMessage.duration * 1000
        seekBar.secondaryProgress = voiceMessage.duration * 1000

        val progress = VoiceRecorder.getPlayerPosition(voiceMessage.currentPlayId)
        // A positive recorder position means this message was started earlier; the bar and label
        // resume from it.
        if (progress > 0) {
            seekBar.progress = progress
            updatePlayTime(seekBar)
        } else {
            resetDisplay()
        }

        // Playing restores the pause icon and polling; paused midway shows the play icon without
        // polling; otherwise the idle display is shown.
        if (VoiceRecorder.isPlayingById(voiceMessage.currentPlayId)) {
            onLoadStart()
        } else if (progress > 0) {
            handleView.setImageResource(R.mipmap.icon_voice_chat_play_white)
            removeProgressCallback()
        } else {
            onLoadFinish()
        }
    }
}
