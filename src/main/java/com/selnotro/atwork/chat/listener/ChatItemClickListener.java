/*
 * Declares the callbacks a chat item view uses to report clicks, one for each message kind or item
 * region. Most methods receive the clicked message as its specific subclass. The two link
 * callbacks receive only strings, and onBlankAreaClick receives nothing. Hosts get an
 * implementation through ChatItemClickHost.
 */
package com.selnotro.atwork.chat.listener;

import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;

/**
 * chat item click
 */
public interface ChatItemClickListener {

    /**
     * General click, with the message given as the base ChatPostMessage type.
     */
    void onPostClick(ChatPostMessage chatPostMessage);

    void onAnnoImageClick(AnnoImageChatMessage chatPostMessage, ImageContentInfo imageContentInfo);

    /**
     * Besides the message, receives a matchUrl string; nothing here rules out null, so
     * implementations should handle both cases.
     */
    void onTextClick(TextChatMessage textChatMessage, String matchUrl);

    /**
     * The two link callbacks differ only in their second string, a signature here and a hint in
     * onLinkClick, and neither receives the message.
     */
    void onUrlLinkClick(String url, String signature);

    void onLinkClick(String url, String hint);

    void onShareClick(ShareChatMessage shareChatMessage);

    void onVoipClick(VoipChatMessage voipChatMessage);

    void onRedEnvelopeClick(RedEnvelopeChatMessage redEnvelopePostMessage);

    void onBingPostClick(BingPostMessage bingPostMessage);

    void onMeetingNoticeClick(MeetingNoticeChatMessage meetingNoticePostMessage);

    void onReferenceClick(ReferenceMessage image);

    void onMicroVideoClick(MicroVideoChatMessage microVideoChatMessage);

    void onMultipartClick(MultipartChatMessage multipartChatMessage);

    /**
     * The only callback with no argument, so a handler gets no message context from it.
     */
    void onBlankAreaClick();

    /**
     * The avatar, resend, reply and content callbacks all take the base ChatPostMessage, so one
     * handler can serve every message kind for these regions.
     */
    void onPostAvatarClick(ChatPostMessage chatPostMessage);

    void onFileTransferClick(FileTransferChatMessage fileTransferChatMessage);

    void onScheduleInviteClick(SchedulesInviteMessage schedulesInviteMessage);

    void onPostResendClick(ChatPostMessage chatPostMessage);

    void onPostReplyClick(ChatPostMessage chatPostMessage);

    void onPostContentClick(ChatPostMessage chatPostMessage);

}
