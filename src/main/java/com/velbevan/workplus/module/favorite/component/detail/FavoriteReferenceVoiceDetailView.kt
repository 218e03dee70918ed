/*
 * Shows a favorited voice message as a reference detail and plays it on tap. The presenter drives
 * the badge icon and duration label, and tapping the frame toggles playback based on the message's
 * playing flag. Starting playback sets the flag and hands VoiceRecorder a PlaybackCallback. Its
 * start and onMessageReady hooks start and stop the animation on the main thread, and
 * onMessageReady also clears the flag.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.modules.chat.callback.ChatTask
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChatContext
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceAnimationPresenter as VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.FrameHolder
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import kotlinx.android.synthetic.main.component_favorite_reference_voice_detail.view.*

class FavoriteReferenceVoiceDetailView @JvmOverloads constructor(
    context: Context
) : FavoriteReferenceDetailBasicView<VoiceChatMessage>(context), FrameHolder {

    lateinit var message: VoiceChatMessage

    init {
        presenter = VoiceChatViewRefreshUIPresenter(context, this)
        // The cast holds because init assigns this presenter type just above; the handler reads
        // message, so bind must come before any tap.
        flVoiceBg.setOnClickListener {
            playOrStop(
                presenter as VoiceChatViewRefreshUIPresenter,
                message
            )
        }
    }

    override fun getBadgeView(): ImageView =
        ivVoice

    override fun bind(message: VoiceChatMessage) {
        this.message = message
        super.bind(message)
    }

    override fun getReferencingAuthorView(): TextView =
        tvTitle

    override fun initView(context: Context) {
        LayoutInflater.from(context).inflate(com.selnotro.atwork.oct.R.layout.component_favorite_reference_voice_detail, this)
    }

    override fun getCountLabel(): TextView =
        tvDuration
    override fun getReplyView(): TextView =
        tvReply
    override fun getFrameContainer(): FrameLayout =
        flVoiceBg

    private class PlaybackCallback(
        private val presenter: VoiceChatViewRefreshUIPresenter,
        private val message: VoiceChatMessage
    ) : ChatTask {
        /**
         * Clears the flag so the next tap starts playback again, and posts the animation stop to
         * the main thread so the view update runs there whatever thread calls this hook.
         */
        override fun onMessageReady(voiceMedia: ChatContext) {
            message.playing = false
            BasicApplication.runOnMainThread(Runnable {
                presenter.stopAnimation()
            })
        }

        override fun start() {
            BasicApplication.runOnMainThread(Runnable {
                presenter.startAnimation()
            })
        }
    }

    // Stopping resets the recorder's request id, clears the flag and stops the animation directly,
    // since the click already runs on the main thread.
    private fun playOrStop(presenter: VoiceChatViewRefreshUIPresenter, message: VoiceChatMessage) {
        if (message.playing) {
            VoiceRecorder.resetRequestId()
            message.playing = false
            presenter.stopAnimation()
        } else {
            startPlayback(presenter, message)
        }
    }

    // An active VoIP meeting blocks playback with a toast, and a voice file that is still
    // downloading makes the tap do nothing. The flag is set before playVoice so that a second tap
    // takes the stop branch even before the start hook fires. The application context is passed
    // rather than the view's.
    private fun startPlayback(presenter: VoiceChatViewRefreshUIPresenter, message: VoiceChatMessage) {
        if (VoipMeetingManager.isInMeeting()) {
            ToastUtil.showToastFormatted(com.selnotro.atwork.oct.R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        if (MediaCenterNetManager.isDownloading(message.mediaId)) {
            return
        }
        message.playing = true
        VoiceRecorder.playVoice(AppContextHolder.getAppContext(), message, PlaybackCallback(presenter, message))
    }
}
