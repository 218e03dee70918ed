package com.selnotro.atwork.modules.chat.component.chat.presenter

import android.content.Context
import com.selnotro.atwork.chat.listener.ChatLoadCallback
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.component.chat.viewholder.FrameHolder
import com.selnotro.atwork.oct.R

/**
 * A voice message's duration and play state: the badge shows "pause" while the voice plays (from the
 * play request's start to its end) and "play" otherwise.
 */
class VoiceAnimationPresenter(private val context: Context, private val voiceView: FrameHolder) :
    BaseChatPresenter<VoiceChatMessage>(voiceView), ChatLoadCallback {

    private var staticRes = R.mipmap.icon_voice_chat_play_white
    private var animationRes = R.mipmap.icon_voice_chat_pause_white

    /** The image shown while the voice is not playing. */
    fun setStaticRes(resId: Int) {
        staticRes = resId
    }

    /** The image shown while the voice plays. */
    fun setAnimationRes(resId: Int) {
        animationRes = resId
    }

    override fun bindMessage(chatPostMessage: VoiceChatMessage) {
        voiceView.countLabel?.text = context.getString(R.string.voice_duration_seconds, chatPostMessage.duration)
        if (chatPostMessage.playing) startAnimation() else stopAnimation()
    }

    fun startAnimation() {
        voiceView.badgeView?.setImageResource(animationRes)
    }

    fun stopAnimation() {
        voiceView.badgeView?.setImageResource(staticRes)
    }

    override fun onLoadStart() = startAnimation()

    override fun onLoadFinish() = stopAnimation()
}
