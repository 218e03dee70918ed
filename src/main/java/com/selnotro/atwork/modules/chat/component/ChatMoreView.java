package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.selnotro.atwork.modules.chat.adapter.ChatMorePagerAdapter;
import com.selnotro.atwork.modules.chat.model.ChatMoreItem;
import com.selnotro.atwork.modules.chat.model.ChatMoreItem.ChatMoreAction;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" panel under the chat input bar: the ways to add something to the conversation, in
 * pages (ChatMorePagerAdapter) of two rows of four (ChatMoreGridAdapter). A tap goes to the listener.
 */
public class ChatMoreView extends ViewPager {

    /** Two rows of the grid's four columns. */
    private static final int PAGE_SIZE = 8;

    private ChatMoreActionListener listener;

    private ChatMorePagerAdapter adapter;

    public ChatMoreView(Context context) {
        super(context);
    }

    public ChatMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bing screen's actions: photo, camera, file, dropbox, doc. Called once, after the view is found. */
    public void initView() {
        initView(ChatMoreAction.PHOTO, ChatMoreAction.CAMERA, ChatMoreAction.FILE, ChatMoreAction.DROPBOX, ChatMoreAction.DOC_CENTER);
    }

    /** Shows these actions, in this order. */
    public void initView(ChatMoreAction... actions) {
        List<List<ChatMoreItem>> pages = new ArrayList<>();
        for (int i = 0; i < actions.length; i++) {
            if (0 == i % PAGE_SIZE) {
                pages.add(new ArrayList<>());
            }
            pages.get(pages.size() - 1).add(new ChatMoreItem(actions[i], R.mipmap.icon_chat_more_item, titleOf(actions[i])));
        }
        adapter = new ChatMorePagerAdapter(getContext(), pages);
        adapter.setActionListener(listener);
        setAdapter(adapter);
    }

    private String titleOf(ChatMoreAction action) {
        switch (action) {
            case PHOTO:
                return getContext().getString(R.string.chat_more_photo);
            case CAMERA:
                return getContext().getString(R.string.chat_more_camera);
            case FILE:
                return getContext().getString(R.string.chat_more_file);
            case DROPBOX:
                return getContext().getString(R.string.chat_more_dropbox);
            case DOC_CENTER:
                return getContext().getString(R.string.chat_more_doc);
            case MICRO_VIDEO:
                return getContext().getString(R.string.chat_more_micro_video);
            case RED_ENVELOPE:
                return getContext().getString(R.string.chat_more_red_envelope);
            case VOIP:
                return getContext().getString(R.string.voip_voice_video_meeting);
            case BING:
                return getContext().getString(R.string.bing);
            case CARD:
                return getContext().getString(R.string.chat_more_card);
            case FAVORITE:
                return getContext().getString(R.string.favorite);
            case Zoom_Meeting_Immediately:
                return getContext().getString(R.string.meeting_start_instant);
            case Zoom_Meeting_Reservation:
                return getContext().getString(R.string.chat_more_zoom_reservation);
            default:
                return action.name();
        }
    }

    /** Set before the panel first shows: the pages made then keep the listener they were given. */
    public void setChatMoreViewListener(ChatMoreActionListener listener) {
        this.listener = listener;
        if (null != adapter) {
            adapter.setActionListener(listener);
        }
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
