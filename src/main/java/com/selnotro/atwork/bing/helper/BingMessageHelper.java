package com.selnotro.atwork.bing.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velbevan.db.service.dao.BingUnreadDao;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.modules.bing.fragment.BingDetailFragment;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.TextStyleUtil;
import com.selnotro.watermark.render.WatermarkHelper;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Static helpers for bing messages: routing ids, preview text, ack handling, session building and
 * watermark display.
 */
public class BingMessageHelper {
    /**
     * Bing messages are keyed by their bing id, not by the `to` field; every other message type
     * uses `to`.
     */
    public static String getChatTargetId(ChatPostMessage message) {
        if (message instanceof BingPostMessage) {
            return ((BingPostMessage) message).mBingId;
        }
        return message.to;
    }

    /**
     * One id per message in input order, so duplicates are kept and an empty list gives an empty
     * list.
     */
    public static List<String> getBingIds(List<BingPostMessage> bingMessages) {
        List<String> bingIds = new ArrayList<>();
        for (BingPostMessage message : bingMessages) {
            bingIds.add(message.mBingId);
        }

        return bingIds;
    }

    /**
     * Attachments read as label plus file name, and any type not listed previews as an empty
     * string.
     */
    public static String getMessagePreview(ChatPostMessage message) {
        if (message instanceof FileTransferChatMessage) {
            return LoginUserLoader.getString(R.string.bing_pop_label_attachment) + ((FileTransferChatMessage) message).name;
        } else if (message instanceof VoiceChatMessage) {
            return LoginUserLoader.getString(R.string.bing_pop_label_voice);
        } else if (message instanceof ImageChatMessage) {
            return LoginUserLoader.getString(R.string.bing_pop_label_img);
        } else if (message instanceof TextChatMessage) {
            return ((TextChatMessage)message).text;
        } else {
            return "";
        }
    }

    /**
     * A text or voice bing takes priority; any other bing falls through to the chat message, which
     * must then be non-null.
     */
    public static String getSearchPreview(SearchBingItem item) {
        BingPostMessage bingMessage = item.bingMessage;
        if (bingMessage != null) {
            if (bingMessage instanceof BingTextMessage) {
                return ((BingTextMessage)bingMessage).mContent;
            } else if (bingMessage instanceof BingVoiceMessage) {
                return LoginUserLoader.getString(R.string.bing_pop_label_voice);
            }
        }

        ChatPostMessage chatMessage = item.chatMessage;
        if (chatMessage instanceof FileTransferChatMessage) {
            return LoginUserLoader.getString(R.string.bing_pop_label_attachment) + ((FileTransferChatMessage)item.chatMessage).name;

        } else if (chatMessage instanceof VoiceChatMessage) {
            return LoginUserLoader.getString(R.string.bing_pop_label_voice);
        } else if (chatMessage instanceof ImageChatMessage) {
            return LoginUserLoader.getString(R.string.bing_pop_label_img);

        } else if (chatMessage instanceof BingConfirmChatMessage) {
            return LoginUserLoader.getString(R.string.had_confirmed);
        } else {
            // Text and other chat types use their own searchable string.
            return chatMessage.getSearchAbleString();
        }
    }

    /**
     * Storage is updated first, then the in-memory room; with refresh false nothing is broadcast
     * and the room manager is not told.
     */
    public static void handleAckMessage(AckPostMessage message, boolean refresh) {
        String bingFrom = message.bingFrom;
        // The set drops repeated ack ids before the batch delete.
        BingUnreadDao.getInstance().removeUnreadBatch(bingFrom, new HashSet<>(message.ackIds));

        // The room may not be loaded, in which case only storage is updated.
        BingRoom room = BingRoomManager.getInstance().findRoom(AppContextHolder.getContext(), bingFrom);
        if (null != room) {
            room.unreadIds.removeAll(message.ackIds);

            // clear the reply flag once its message has been acknowledged
            if (room.hasUnreadReply && message.ackIds.contains(room.unreadReplyId)) {
                room.hasUnreadReply = false;
            }
        }

        if (refresh) {
            BingRefreshBroadcaster.sendRefreshUiTotally();
            BingRefreshBroadcaster.sendRefreshBingCount();

            BingDetailFragment.sendRefreshUiBroadcast();
            // The room manager is notified only after the refresh broadcasts are sent.
            BingRoomManager.getInstance().onAckReceived(message);

        }
    }

    public static void setSecondaryText(TextView view, String text) {
        TextStyleUtil.highlightLastMatch(view, text, R.color.skin_secondary);
    }

    /**
     * A non-empty discussion id gives a Discussion session; otherwise a User session is returned
     * with identifier and name unset.
     */
    @NonNull
    public static Session createSession(BingRoom room) {
        Session session = new Session();
        if (!StringUtils.isEmpty(room.discussionId)) {
            session.identifier = room.discussionId;
            session.type = SessionType.Discussion;
            session.name = room.discussionName;
        } else {
            session.type = SessionType.User;
        }

        return session;
    }

    /**
     * The watermark appears only when the setting equals "show" in any case; otherwise the view's
     * visibility is left untouched.
     */
    public static void showWatermark(Context context, View view) {
        if ("show".equalsIgnoreCase(DomainSettingsManager.getInstance().getUserWatermarkSetting())) {
            view.setVisibility(View.VISIBLE);
            WatermarkHelper.applyWatermark(context, view, "");
        }
    }
}
