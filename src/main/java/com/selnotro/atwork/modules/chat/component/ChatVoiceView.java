/*
 * Turns touches on one record button into record start, send, user cancel and system cancel calls
 * on the chat's input listener, relabelling the button as the press goes on. The recording and
 * cancelling flags carry one press from ACTION_DOWN through its moves to ACTION_UP or
 * ACTION_CANCEL. resetRecordView clears these flags, and release stops a press still running.
 * initView must run before the button exists, and the listener must be set before any touch is
 * taken.
 */
package com.selnotro.atwork.modules.chat.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selnotro.atwork.kit.chat.listener.ChatDetailInputListener;
import com.selnotro.atwork.oct.R;

/**
 * The voice panel under the chat input bar: hold the button to record, release to send, or slide
 * up off the button before releasing to drop the recording.
 */
public class ChatVoiceView extends FrameLayout {

    private TextView recordButton;
    private ChatDetailInputListener listener;
    private ChatDetailInputView inputView;
    /**
     * True from the press until it is released, cancelled or reset; the end calls fire only while
     * it is set, so each press ends at most once.
     */
    private boolean recording = false;
    private boolean cancelling = false;

    public ChatVoiceView(Context context) {
        super(context);
    }

    public ChatVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the record button; called once, after the view is found. */
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // A second call would stack a second button over the first.
        if (null != recordButton) {
            return;
        }
        recordButton = new TextView(getContext());
        recordButton.setId(R.id.tv_voice_record);
        recordButton.setGravity(Gravity.CENTER);
        recordButton.setText(R.string.chat_voice_hold_to_talk);
        addView(recordButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recordButton.setOnTouchListener((v, event) -> onRecordTouch(event));
    }

    private boolean onRecordTouch(MotionEvent event) {
        // Returning false leaves the press unconsumed, so the button gets no later events of that
        // gesture and nothing starts.
        if (null == listener) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                cancelling = false;
                recordButton.setText(R.string.chat_voice_release_to_send);
                listener.onRecordStart();
                // Taking the down event is what brings this gesture's moves and release to the
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    // The touch's y is relative to the button, so a finger above its top edge
                    // reads negative; sliding back onto it turns the cancel off again.
                    cancelling = event.getY() < 0;
                    recordButton.setText(cancelling ? R.string.chat_voice_release_to_cancel : R.string.chat_voice_release_to_send);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    recording = false;
                    if (cancelling) {
                        listener.onRecordCancel();
                    } else {
                        listener.onRecordEnd();
                    }
                }
                return true;
            // The gesture was taken away rather than released, so the system cancel is called
            // whatever the slide state.
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    recording = false;
                    listener.onSystemCancel();
                }
                return true;
            default:
                return false;
        }
    }

    /** Back to the idle label, ready for the next recording. */
    public void resetRecordView() {
        recording = false;
        cancelling = false;
        if (null != recordButton) {
            recordButton.setText(R.string.chat_voice_hold_to_talk);
        }
    }

    /** The panel goes with its screen: a recording still running is stopped, unsent. */
    public void release() {
        // Only a press still running is stopped, and only when a listener is there to hear it.
        if (recording && null != listener) {
            recording = false;
            listener.onVoiceStop();
        }
        listener = null;
        inputView = null;
    }

    public void setChatDetailInputListener(ChatDetailInputListener listener) {
        this.listener = listener;
    }

    public void setChatDetailInputView(ChatDetailInputView inputView) {
        this.inputView = inputView;
    }
}
