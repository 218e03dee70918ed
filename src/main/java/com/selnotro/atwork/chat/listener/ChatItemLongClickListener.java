/*
 * Declares the callbacks a chat item view uses to report long presses. Every method receives the
 * pressed message, as its specific subclass or the base ChatPostMessage, plus a ChatCounter that
 * travels with it. The set is close to ChatItemClickListener's but not the same. It adds voice,
 * sticker, doc and meeting template callbacks, and it has no AnnoImage, text, link, blank-area or
 * schedule-invite ones. Hosts get an implementation through ChatItemLongClickHost.
 */
package com.selnotro.atwork.chat.listener;

import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.modules.chat.data.ChatCounter;

/**
 * chat item long click
 */
public interface ChatItemLongClickListener {

    /**
     * Generic long press; the ChatCounter here is the same second argument that every method in
     * this interface receives.
     */
    void onPostLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter);

    void onVoiceLongClick(VoiceChatMessage voiceChatMessage, ChatCounter chatCounter);

    void onStickerLongClick(StickerChatMessage chatPostMessage, ChatCounter chatCounter);

    void onShareLongClick(ShareChatMessage chatPostMessage, ChatCounter chatCounter);

    void onVoipLongClick(VoipChatMessage voipChatMessage, ChatCounter chatCounter);

    void onDocLongClick(DocChatMessage docChatMessage, ChatCounter chatCounter);

    void onRedEnvelopeLongClick(RedEnvelopeChatMessage redEnvelopePostMessage, ChatCounter chatCounter);

    void onBingPostLongClick(BingPostMessage bingPostMessage, ChatCounter chatCounter);

    void onMeetingNoticeLongClick(MeetingNoticeChatMessage meetingNoticePostMessage, ChatCounter chatCounter);

    /**
     * Takes a MeetingTemplateMessage, unlike onMeetingNoticeLongClick's MeetingNoticeChatMessage,
     * even though both name their parameter meetingNoticePostMessage.
     */
    void onMeetingTemplateLongClick(MeetingTemplateMessage meetingNoticePostMessage, ChatCounter chatCounter);

    /**
     * Receives a ReferenceMessage, whatever its parameter name suggests.
     */
    void onReferenceLongClick(ReferenceMessage image, ChatCounter chatCounter);

    void onMicroVideoLongClick(MicroVideoChatMessage microVideoChatMessage, ChatCounter chatCounter);

    void onMultipartLongClick(MultipartChatMessage multipartChatMessage, ChatCounter chatCounter);

    void onFileTransferLongClick(FileTransferChatMessage fileTransferChatMessage, ChatCounter chatCounter);

    /**
     * The avatar, resend, reply and content callbacks take the base ChatPostMessage, so they apply
     * to any message kind.
     */
    void onPostAvatarLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter);

    void onPostResendLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter);

    void onPostReplyLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter);

    void onPostContentLongClick(ChatPostMessage chatPostMessage, ChatCounter chatCounter);
}
