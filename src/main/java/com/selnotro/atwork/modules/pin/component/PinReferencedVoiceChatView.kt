/*
 * Shows a voice message quoted inside a pinned reference message, with its author name, its reply
 * text and a frame you tap to play it. The constructor inflates the layout and wires the tap
 * before any data arrives. setData must run before the first tap, because playVoice reads
 * voiceChatMessage. Playback toggles on the message's own playing flag: a tap while playing resets
 * the recorder and stops the animation, and any other tap hands VoiceRecorder a VoicePlayRequest
 * carrying the shared VoiceAnimationPresenter. That presenter receives this view as its
 * FrameHolder, whose getters return the voice icon, duration label and frame.
 */
package com.selnotro.atwork.modules.pin.component

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceAnimationPresenter
import com.selnotro.atwork.modules.chat.component.chat.viewholder.FrameHolder
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest
import com.selnotro.atwork.oct.R
import java.io.File

class PinReferencedVoiceChatView: RelativeLayout, FrameHolder {

    private var referenceMessage: ReferenceMessage ?= null
    /**
     * Set only in setData, and only when the referenced message is a VoiceChatMessage; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var voiceChatMessage: VoiceChatMessage
    private lateinit var tvAuthorName: TextView
    private lateinit var flVoiceBg: FrameLayout
    private lateinit var ivVoice: ImageView
    private lateinit var tvDuration: TextView
    private lateinit var flReply: FrameLayout
    private lateinit var tvReply: TextView

    /**
     * Built once in initViews with this view as its FrameHolder, bound to the current message in
     * setData, and passed into every play request.
     */
    private lateinit var voiceChatViewRefreshUIPresenter: VoiceAnimationPresenter

    constructor(context: Context): super(context) {
        initViews()
        setListeners()
    }


    private fun initViews() {
        // Inflating with this as the root attaches the layout to this RelativeLayout, so the
        // lookups below search its new children.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_pin_referenced_voice_chat, this)
        tvAuthorName =view.findViewById(R.id.tv_title)
        flVoiceBg = view.findViewById(R.id.fl_voice_bg)
        ivVoice = view.findViewById(R.id.iv_voice)
        // Tints the voice icon with the skin's secondary colour so it follows the active theme.
        ivVoice.setColorFilter(SkinResources.getColor(context, R.color.skin_secondary))

        tvDuration = view.findViewById(R.id.tv_duration)
        flReply = view.findViewById(R.id.fl_reply)
        tvReply = view.findViewById(R.id.tv_reply)
        voiceChatViewRefreshUIPresenter = VoiceAnimationPresenter(context, this)
    }

    private fun setListeners() {
        flVoiceBg.setOnClickListener {
            // While a VoIP meeting is in progress, a tap only shows a toast and neither starts nor
            // stops playback.
            if (VoipMeetingManager.isHandlingVoipMeeting()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
                return@setOnClickListener
            }
            playVoice()
        }

    }

    override fun getBadgeView(): ImageView {
        return ivVoice
    }

    fun playVoice() {
        // If the audio file for this deliveryId is not on disk, the flag is cleared so the tap
        // takes the start branch; a stale playing=true with no file therefore issues a new play
        // request instead of a stop.
        val voiceFile = File(VoiceChatMessage.getAudioPath(context, voiceChatMessage.deliveryId))
        if (!voiceFile.exists()) {
            voiceChatMessage.playing = false
        }

        if (voiceChatMessage.playing) {
            // Stop branch: resets the recorder's current request, clears the flag and stops the
            // icon animation.
            VoiceRecorder.resetRequestId()
            voiceChatMessage.playing = false
            voiceChatViewRefreshUIPresenter.stopAnimation()
        } else {
            // The request is marked as a single play with autoplay off.
            voiceChatMessage.isPlayAlone = true
            val voicePlayRequest = VoicePlayRequest()
            voicePlayRequest.setContext(context)
            voicePlayRequest.setVoiceChatMessage(voiceChatMessage)
            voicePlayRequest.setAutoPlay(false)
            voicePlayRequest.setPresenter(voiceChatViewRefreshUIPresenter)
            VoiceRecorder.playVoiceMessage(voicePlayRequest)
            // The flag is set as soon as the request is handed over, whatever happens to playback
            // afterwards.
            voiceChatMessage.playing = true
        }
    }

    override fun getCountLabel(): TextView {
        return tvDuration
    }

    fun setData(message: ReferenceMessage) {
        this.referenceMessage = message

        val referencingMessage = message.referencingMessage

        // For any other message type nothing is updated, including the name and reply, and
        // voiceChatMessage keeps its earlier value or stays uninitialised.
        if (referencingMessage is VoiceChatMessage) {
            voiceChatMessage = referencingMessage

            voiceChatViewRefreshUIPresenter.bindMessage(voiceChatMessage)

            tvReply.text = message.reply

            PinMessageHelper.showReferenceName(tvAuthorName, message)
        }
    }

    override fun getFrameContainer(): FrameLayout {
        return flVoiceBg
    }
}
