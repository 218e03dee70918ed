package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

/**
 * The "more" panel under the chat input bar: one button for each way to add something to the
 * conversation (photo, camera, file, dropbox, doc). A tap goes to the listener.
 */
public class ChatMoreView extends GridLayout {

    private ChatMoreActionListener listener;

    public ChatMoreView(Context context) {
        super(context);
    }

    public ChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the buttons; called once, after the view is found. */
    public void initView() {
        if (0 < getChildCount()) {
            return;
        }
        setColumnCount(4);
        addAction(R.id.chat_more_photo, R.string.chat_more_photo, () -> listener.onPhotoClick());
        addAction(R.id.chat_more_camera, R.string.chat_more_camera, () -> listener.onCameraClick());
        addAction(R.id.chat_more_file, R.string.chat_more_file, () -> listener.onFileClick());
        addAction(R.id.chat_more_dropbox, R.string.chat_more_dropbox, () -> listener.onDropboxClick());
        addAction(R.id.chat_more_doc, R.string.chat_more_doc, () -> listener.onDocClick());
    }

    private void addAction(int id, int labelRes, Runnable action) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(labelRes);
        button.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(v -> {
            if (null != listener) {
                action.run();
            }
        });
        addView(button);
    }

    public void setChatMoreViewListener(ChatMoreActionListener listener) {
        this.listener = listener;
    }

    /**
     * What the "more" actions ask of the screen. The chat screen's grid has a few actions more than
     * the bing screen offers; those do nothing unless a screen takes them, and its doc center is the
     * doc action.
     */
    public interface ChatMoreActionListener {

        void onDropboxClick();

        void onDocClick();

        void onFileClick();

        void onCameraClick();

        void onPhotoClick();

        void onVoipClick();

        void onMicroVideoClick();

        void onFavoriteClick();

        void onBingClick();

        void onCardClick();

        void onStickerClick();

        void onVideoClick();

        void onMeetingClick();

        void onLocationClick();

        default void onDocCenterClick() {
            onDocClick();
        }

        default void onZoomMeetingImmediatelyClick() {
        }

        default void onZoomMeetingReservationClick() {
        }

        default void onRedEnvelopeClick() {
        }

        default void onVoteClick() {
        }
    }
}
