package com.selnotro.atwork.modules.chat.model;

import android.content.Context;

import com.selnotro.atwork.chat.listener.ChatLoadCallback;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;

/**
 * One request to play a voice message (VoiceRecorder.playVoiceMessage): the message, where to start, who hears of
 * its start and end, and whether the next voice plays after it. The screens set each value under their own name.
 */
public class VoicePlayRequest {

    private Context context;
    private VoiceChatMessage message;
    private ChatLoadCallback callback;
    /** The start in milliseconds; -1 plays from the beginning. */
    private int position = -1;
    /** Set: when it ends, the next voice of the chat is asked to play. */
    private boolean playAlone;
    /** Set while another voice is playing: the audio focus taken for that one is kept. */
    private boolean loopPlay;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setVoiceMessage(VoiceChatMessage message) {
        this.message = message;
    }

    public void setVoiceChatMessage(VoiceChatMessage message) {
        setVoiceMessage(message);
    }

    public VoiceChatMessage getMessage() {
        return message;
    }

    public void setPlayListener(ChatLoadCallback callback) {
        this.callback = callback;
    }

    public void setListener(ChatLoadCallback callback) {
        setPlayListener(callback);
    }

    public void setPresenter(ChatLoadCallback callback) {
        setPlayListener(callback);
    }

    public void setAnimationPresenter(ChatLoadCallback callback) {
        setPlayListener(callback);
    }

    public ChatLoadCallback getCallback() {
        return callback;
    }

    public void setStartPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.playAlone = autoPlayNext;
    }

    public void setAutoPlay(boolean autoPlayNext) {
        setAutoPlayNext(autoPlayNext);
    }

    public boolean isPlayAlone() {
        return playAlone;
    }

    public void setOtherPlaying(boolean otherPlaying) {
        this.loopPlay = otherPlaying;
    }

    public boolean isLoopPlay() {
        return loopPlay;
    }
}
