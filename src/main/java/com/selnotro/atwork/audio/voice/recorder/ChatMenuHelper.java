/*
 * Builds the long-press menus for a chat message as arrays of localized label strings, choosing
 * entries from the message's concrete type, send status, burn flag, domain settings and app
 * configuration. The labels are static fields filled once by initStrings from the class's static
 * initializer, so every builder and every caller works on the same label instances. Each builder
 * adds entries to a list in a fixed order, which becomes the order shown, and converts the list to
 * an array. The public can* predicates decide single entries and are also called from outside the
 * builders. canForward and isSentFileValid hold the shared rules for status, domain forward
 * permission and file expiry.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;

import com.velbevan.db.service.dao.ChatMessageDao;
import com.selnotro.atwork.callback2.PinManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.ReceiptMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.ui.itemcallback.MessageRestrictionHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuHelper {

    /**
     * Menu labels; all are static and mutable, and each holds whatever the last initStrings call
     * loaded.
     */
    public static String copyItem;
    public static String voicePhone;

    public static String voiceSpeak;
    public static String voiceTranslate;

    /**
     * Label shown in place of voiceTranslate when a voice message already shows its translation.
     */
    public static String minimize;

    public static String forwardingItem;

    public static String pin;

    public static String unPin;

    public static String share;

    public static String favoriteItem;

    public static String textTranslate;
    public static String textShowOriginal;

    public static String checkUnreadRead;
    public static String messageQuote;
    public static String userUnRead;
    public static String userRead;

    public static String undo;

    public static String discussionLinkItem;

    public static String deleteItem;
    public static String moreItem;

    public static String resend;

    /**
     * Debug-only entries; they are added only in test mode, after delete and more.
     */
    public static String bulkOperationLimitItem;
    public static String sessionTotalItem;      //会话消息总数

    public static String saveToDropbox;

    public static String saveToDocCenterInChat;


    public static String pinJumpToChat;
    public static String pinJumpNewChat;

    static {
        initStrings();
    }

    /**
     * Builds the full menu for a non-burn chat screen. A share message whose isVoteUrl() is true
     * takes a short path and returns early. Any other message gets its entries in this order:
     * voice, copy, forward, pin or unpin, share, favorite, undo, save targets, unread check,
     * quote, translations, discussion link, then delete and more. The save entries and the
     * discussion link also depend on the discussion argument.
     */
    public static String[] getMessageMenuItems(Context context, Discussion discussion, ChatPostMessage chatPostMessage, ChatDetailFragment.ChatModel chatModel) {

        List<String> menuItems = new ArrayList<>();

        // Vote shares offer resend, delete, an optional undo and an optional discussion link, and
        // none of the other entries.
        if (isVoteShare(chatPostMessage)) {

            menuItems.add(resend);
            menuItems.add(deleteItem);

            if (canUndo(chatPostMessage)) {
                menuItems.add(undo);
            }

            if (isDiscussionShareable(chatPostMessage)) {
                // The discussion link needs a non-null discussion that the current user can manage
                // in this context.
                if (null != discussion && discussion.canManage(context)) {
                    menuItems.add(discussionLinkItem);
                }
            }

            return menuItems.toArray(new String[menuItems.size()]);
        }


        // For a voice message, canVoiceSpeak and canVoicePhone depend on opposite speaker-mode
        // values, so at most one of the two entries is added.
        if (canVoiceSpeak(context, chatPostMessage)) {
            menuItems.add(voiceSpeak);
        }
        if (canVoicePhone(context, chatPostMessage)) {
            menuItems.add(voicePhone);
        }

        if (isTextLike(chatPostMessage)) {
            menuItems.add(copyItem);
        }

        // The third argument is true only in SELECT mode; with withAllPermit also true, that
        // blocks forwarding of voice messages.
        if (canForward(chatPostMessage, true, chatModel == ChatDetailFragment.ChatModel.SELECT)) {
            menuItems.add(forwardingItem);
        }

        if (canPin(chatPostMessage, chatModel)) {
            // Chooses between unpin and pin from PinManager's current state for this discussion
            // and delivery id.
            if (PinManager.INSTANCE.isPinned(discussion.discussionId, chatPostMessage.deliveryId)) {
                menuItems.add(unPin);
            } else {
                menuItems.add(pin);
            }
        }

        if (canShare(chatPostMessage)) {
            menuItems.add(share);
        }

        if (AtworkConfig.FAVORITE_CONFIG.isEnabled()) {
            if (canFavorite(chatPostMessage, chatModel)) {
                menuItems.add(favoriteItem);
            }
        }

        if (canUndo(chatPostMessage)) {
            menuItems.add(undo);
        }

        if (canSaveToDropbox(chatPostMessage)) {
            // Saving to dropbox also needs the discussion to be internal or the domain to allow
            // saving chat files; getBurnAwareMenuItems does not add this second check.
            if (discussion.isInternal() || DomainSettingsManager.getInstance().isChatFileSaveEnabled()) {
                menuItems.add(saveToDropbox);
            }
        }

        if (canSaveToDocCenter(chatPostMessage)) {
            if (discussion.isInternal() || DomainSettingsManager.getInstance().isChatFileSaveEnabled()) {
                menuItems.add(saveToDocCenterInChat);
            }
        }

        if (canCheckUnread(chatPostMessage)) {
            menuItems.add(checkUnreadRead);
        }

        if (ReferenceMessage.supportReference(chatPostMessage)) {
            menuItems.add(messageQuote);
        }


        addVoiceTranslateItem(chatPostMessage, menuItems);

        addTextTranslateItem(chatPostMessage, menuItems);


        if (isDiscussionShareable(chatPostMessage)) {
            if (null != discussion && discussion.canManage(context)) {
                menuItems.add(discussionLinkItem);
            }
        }



        // Delete and more are added for every message that reaches this point.
        menuItems.add(deleteItem);
        menuItems.add(moreItem);

        if (AtworkConfig.TEST_MODE_CONFIG.isTestMode()) {
            menuItems.add(bulkOperationLimitItem);
            menuItems.add(sessionTotalItem);
        }


        return menuItems.toArray(new String[menuItems.size()]);
    }

    /**
     * Fixed three-entry menu: forward, delete, more.
     */
    public static String[] getForwardDeleteItems() {
        List<String> menuItems = new ArrayList<>();
        menuItems.add(forwardingItem);
        menuItems.add(deleteItem);
        menuItems.add(moreItem);
        return menuItems.toArray(new String[menuItems.size()]);
    }

    public static String[] getDeleteOnlyItems() {
        List<String> menuItems = new ArrayList<>();
        menuItems.add(deleteItem);
        return menuItems.toArray(new String[menuItems.size()]);
    }

    /**
     * Builds the menu from a discussion id string instead of a Discussion object. For a burn
     * message the non-burn block is skipped, so the menu is only an optional undo, delete, more
     * and the test entries. A non-burn message gets the same entries as getMessageMenuItems,
     * except that the unread check and the discussion link are never added and the save entries
     * skip the internal or domain check.
     */
    public static String[] getBurnAwareMenuItems(final Context context, ChatPostMessage chatPostMessage, String discussion,
                                                 ReceiptMessage receiptMessage, final ChatDetailFragment.ChatModel chatModel) {
        List<String> menuItems = new ArrayList<>();

        // Records whether the non-burn block already added undo, so the later check does not add
        // it a second time.
        boolean hasAddUndo = false;
        if (chatPostMessage.isBurn()) {

        } else {
            if (canVoiceSpeak(context, chatPostMessage)) {
                menuItems.add(ChatMenuHelper.voiceSpeak);
            }
            if (canVoicePhone(context, chatPostMessage)) {
                menuItems.add(ChatMenuHelper.voicePhone);
            }

            if (isTextLike(chatPostMessage)) {
                menuItems.add(ChatMenuHelper.copyItem);
            }

            if (canForward(chatPostMessage, true, chatModel == ChatDetailFragment.ChatModel.SELECT)) {
                menuItems.add(ChatMenuHelper.forwardingItem);
            }

            if (canPin(chatPostMessage, chatModel)) {
                if (PinManager.INSTANCE.isPinned(discussion, chatPostMessage.deliveryId)) {
                    menuItems.add(ChatMenuHelper.unPin);
                } else {
                    menuItems.add(ChatMenuHelper.pin);
                }
            }

            if (canShare(chatPostMessage)) {
                menuItems.add(ChatMenuHelper.share);
            }

            if (AtworkConfig.FAVORITE_CONFIG.isEnabled()) {
                if (canFavorite(chatPostMessage, chatModel)) {
                    menuItems.add(ChatMenuHelper.favoriteItem);
                }
            }

            if (canUndo(chatPostMessage)) {
                hasAddUndo = true;
                menuItems.add(ChatMenuHelper.undo);
            }

            if (canSaveToDropbox(chatPostMessage)) {
                menuItems.add(ChatMenuHelper.saveToDropbox);
            }

            if (canSaveToDocCenter(chatPostMessage)) {
                menuItems.add(ChatMenuHelper.saveToDocCenterInChat);
            }


            if (ReferenceMessage.supportReference(chatPostMessage)) {
                menuItems.add(messageQuote);
            }


            addVoiceTranslateItem(chatPostMessage, menuItems);

            addTextTranslateItem(chatPostMessage, menuItems);

        }


        // Burn messages reach undo only through this check, since the branch above is empty for
        // them.
        if (!hasAddUndo) {
            if (canUndo(chatPostMessage)) {
                menuItems.add(ChatMenuHelper.undo);
            }
        }

        menuItems.add(ChatMenuHelper.deleteItem);

        menuItems.add(ChatMenuHelper.moreItem);

        if (AtworkConfig.TEST_MODE_CONFIG.isTestMode()) {
            menuItems.add(bulkOperationLimitItem);
            menuItems.add(sessionTotalItem);
        }

        return menuItems.toArray(new String[menuItems.size()]);
    }


    /**
     * Minimal menu of delete and more.
     */
    public static String[] getBasicMenuItems() {
        List<String> menuItems = new ArrayList<>();

        menuItems.add(ChatMenuHelper.deleteItem);

        menuItems.add(ChatMenuHelper.moreItem);

        return menuItems.toArray(new String[menuItems.size()]);
    }


        /**
         * Checks run in order and the first match decides. Unsent, sending or rejected messages
         * are refused first. Stickers are refused in COMMON mode and multipart messages in SELECT
         * mode. Red envelopes, burn, voip, meeting notice, discussion note and discussion notice
         * messages are always refused. A file with expiredTime -1 returns true at once, and an
         * expired file returns false. A share is refused when it is an org invite in COMMON mode
         * or a business card. Templates are refused, and anything else is allowed.
         */
        public static boolean canFavorite(ChatPostMessage message, ChatDetailFragment.ChatModel chatModel) {
        if (ChatStatus.Not_Send.equals(message.chatStatus) || ChatStatus.Sending.equals(message.chatStatus) || ChatStatus.Reject.equals(message.chatStatus)) {
            return false;
        }

        if (ChatDetailFragment.ChatModel.COMMON.equals(chatModel) && message instanceof StickerChatMessage) {
            return false;
        }

        if (ChatDetailFragment.ChatModel.SELECT.equals(chatModel) && message instanceof MultipartChatMessage) {
            return false;
        }

        if ( message instanceof RedEnvelopeChatMessage) {
            return false;
        }

        if ( message.isBurn() || message instanceof VoipChatMessage) {
            return false;
        }

        if ( message instanceof MeetingNoticeChatMessage) {
            return false;
        }

        if ( message instanceof DiscussionNoteMessage) {
            return false;
        }

        if ( message instanceof DiscussionNoticeMessage) {
            return false;
        }


        if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) message;
            // A value of -1 means no expiry, so this returns true without calling isExpired.
            if (fileTransferChatMessage.expiredTime == -1L) {//没有设置过期时间的文件收藏
                return true;
            }
            // Compares the current time with expiredTime; a file that is not yet expired falls
            // through to the remaining checks and ends at the final true.
            if (DateTimeUtil.isExpired(DateTimeUtil.getCurrentTimeMillis(), fileTransferChatMessage.expiredTime)) {//收藏文件是否在过期时间内

                return false;
            }
        }


        if (message instanceof ShareChatMessage) {
            if(ChatDetailFragment.ChatModel.COMMON.equals(chatModel) && ShareChatMessage.ShareType.OrgInviteBody.toString().equalsIgnoreCase(((ShareChatMessage) message).getShareType())) {
                return false;
            }

            // Any share type other than a business card can be favorited, including in SELECT
            // mode.
            return !ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(((ShareChatMessage) message).getShareType());
        }

        if ( message instanceof TemplateMessage ) {
            return false;
        }

        return true;
    }

    /**
     * Pinning is refused for unsent, sending or rejected messages, expired files, templates and
     * discussion notices. A file with expiredTime -1 is allowed at once, and all other messages
     * are allowed.
     */
    public static boolean canPin(ChatPostMessage message, ChatDetailFragment.ChatModel chatModel) {
        if (ChatStatus.Not_Send.equals(message.chatStatus) || ChatStatus.Sending.equals(message.chatStatus) || ChatStatus.Reject.equals(message.chatStatus)) {
            return false;
        }

        if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) message;
            if (fileTransferChatMessage.expiredTime == -1L) {
                return true;
            }
            if (DateTimeUtil.isExpired(DateTimeUtil.getCurrentTimeMillis(), fileTransferChatMessage.expiredTime)) {

                return false;
            }
        }

        if ( message instanceof TemplateMessage ) {
            return false;
        }

        if ( message instanceof DiscussionNoticeMessage ) {
            return false;
        }

        return true;
    }

    /**
     * Shared by canSaveToDocCenter and canSaveToDropbox: only a file message that is not rejected,
     * not cancelled, failed or still sending, and not expired passes. Unlike canFavorite and
     * canPin, expiredTime -1 has no special case here and goes straight to isExpired.
     */
    private static boolean isSentFileValid(ChatPostMessage message) {
        if (!(message instanceof FileTransferChatMessage)) {
            return false;
        }

        FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) message;

        if (message.chatStatus == ChatStatus.Reject || FileStatus.SEND_CANCEL.equals(fileTransferChatMessage.fileStatus) || FileStatus.SEND_FAIL.equals(fileTransferChatMessage.fileStatus) || FileStatus.SENDING.equals(fileTransferChatMessage.fileStatus)) {
            return false;
        }

        if (DateTimeUtil.isExpired(DateTimeUtil.getCurrentTimeMillis(), fileTransferChatMessage.expiredTime)) {
            return false;
        }

        return true;
    }


    /**
     * Reads each label from string resources; calling it again reloads every label in one pass,
     * which the static block does on first use.
     */
    public static void initStrings() {
        copyItem = LoginUserLoader.getString(R.string.copy_item);
        voicePhone = LoginUserLoader.getString(R.string.voice_phone);
        voiceSpeak = LoginUserLoader.getString(R.string.voice_speak);
        voiceTranslate = LoginUserLoader.getString(R.string.voice_translate);
        minimize = LoginUserLoader.getString(R.string.minimize);
        forwardingItem = LoginUserLoader.getString(R.string.forwarding_item);
        pin = LoginUserLoader.getString( R.string.pin );
        unPin = LoginUserLoader.getString( R.string.un_pin );
        share = LoginUserLoader.getString(R.string.share);
        favoriteItem = LoginUserLoader.getString(R.string.favorite_item);
        textTranslate = LoginUserLoader.getString( R.string.text_translate );
        textShowOriginal = LoginUserLoader.getString( R.string.text_show_original );
        checkUnreadRead = LoginUserLoader.getString( R.string.check_unread_read );
        messageQuote = LoginUserLoader.getString(R.string.message_quote);
        userUnRead = LoginUserLoader.getString(R.string.user_un_read);
        userRead = LoginUserLoader.getString(R.string.user_read);
        undo = LoginUserLoader.getString(R.string.undo);
        deleteItem = LoginUserLoader.getString(R.string.delete_item);
        moreItem = LoginUserLoader.getString(R.string.more_item);
        saveToDropbox = LoginUserLoader.getString( R.string.save_to_dropbox);
        resend = LoginUserLoader.getString(R.string.resend);
        saveToDocCenterInChat = LoginUserLoader.getString( R.string.save_to_doc_center_in_chat);

        // These two debug labels are fixed literals and are not read from resources.
        bulkOperationLimitItem = "克隆10000条消息";
        sessionTotalItem = "查询当前会话消息总数";

        pinJumpToChat = LoginUserLoader.getString( R.string.pin_jump_to_chat);
        pinJumpNewChat = LoginUserLoader.getString( R.string.pin_jump_new_chat);
    }

    /**
     * Types whose content can be copied: plain text, discussion notice and discussion note.
     */
    private static boolean isTextLike(ChatPostMessage chatPostMessage) {
        return chatPostMessage instanceof TextChatMessage //普通文本
                || chatPostMessage instanceof DiscussionNoticeMessage
                || chatPostMessage instanceof DiscussionNoteMessage;
    }


    /**
     * A domain switch for the document center is checked before the per-message file rules.
     */
    private static boolean canSaveToDocCenter(ChatPostMessage chatPostMessage) {


        if (DomainSettingsManager.getInstance().isDocCenterDisabled()){
            return false;
        }

        return isSentFileValid(chatPostMessage);
    }

    /**
     * Needs both the app-wide file share flag and the domain dropbox setting before looking at the
     * message.
     */
    private static boolean canSaveToDropbox(ChatPostMessage chatPostMessage) {
        if (!AtworkConfig.FILE_SHARE_ENABLED || !DomainSettingsManager.getInstance().isDropboxEnabled()) {
            return false;
        }

        return isSentFileValid(chatPostMessage);
    }

    /**
     * Offered for an unrestricted voice message only while speaker mode is off; canVoicePhone
     * covers the opposite case.
     */
    private static boolean canVoiceSpeak(Context context, ChatPostMessage chatPostMessage) {
        if (MessageRestrictionHelper.HeadIconLoader.isRestricted(chatPostMessage)) {
            return false;
        }

        return chatPostMessage instanceof VoiceChatMessage
                && !PersonalShareInfo.getInstance().isSpeakerMode(context);

    }

    private static boolean canVoicePhone(Context context, ChatPostMessage chatPostMessage) {
        if (MessageRestrictionHelper.HeadIconLoader.isRestricted(chatPostMessage)) {
            return false;
        }

        return chatPostMessage instanceof VoiceChatMessage
                && PersonalShareInfo.getInstance().isSpeakerMode(context);
    }

    /**
     * Only images, micro videos and files can be shared. Each must have been sent, the domain must
     * allow forwarding, and a file must also be unexpired. Every other type returns false, and so
     * does every message when the app-wide file share flag is off.
     */
    public static boolean canShare(ChatPostMessage chatPostMessage) {
        if (!AtworkConfig.FILE_SHARE_ENABLED) {
            return false;
        }
        if (chatPostMessage instanceof ImageChatMessage) {
            if (chatPostMessage.notSent()) {
                return false;
            } else if (!DomainSettingsManager.getInstance().isForwardEnabled()) { //企业是否允许转发内容
                return false;
            }
            return true;
        } else if (chatPostMessage instanceof MicroVideoChatMessage) {
            if (chatPostMessage.notSent()) {
                return false;
            } else if (!DomainSettingsManager.getInstance().isForwardEnabled()) {
                return false;
            }
            return true;
        } else if (chatPostMessage instanceof FileTransferChatMessage) {
            if (chatPostMessage.notSent()) {
                return false;
            } else if (!DomainSettingsManager.getInstance().isForwardEnabled()) {
                return false;
            }

            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;
            return !DateTimeUtil.isExpired(DateTimeUtil.getCurrentTimeMillis(), fileTransferChatMessage.expiredTime);
        }

        return false;
    }

    /**
     * Offered only for the user's own sent messages that are still within the domain's
     * unread-check window and not restricted.
     */
    private static boolean canCheckUnread(ChatPostMessage chatPostMessage) {
        if(MessageRestrictionHelper.HeadIconLoader.isRestricted(chatPostMessage)){
            return false;
        }

        // The window in days is turned into milliseconds; the L suffixes make the product a long.
        // For example, 7 days gives 7*24*60*60*1000 = 604,800,000 ms, so a message delivered 8
        // days ago (691,200,000 ms elapsed) is past the window and returns false.
        if((DomainSettingsManager.getInstance().getUnreadCheckDays() * 24L * 60L * 60L * 1000L) < (DateTimeUtil.getCurrentTimeMillis() - chatPostMessage.deliveryTime)){
            return false;
        }

        return ChatSendType.SENDER.equals(chatPostMessage.chatSendType) && ChatStatus.Sended.equals(chatPostMessage.chatStatus);
    }


    /**
     * Discussion notes are always shareable as a discussion link; share messages only when their
     * type is Link, compared ignoring case.
     */
    private static boolean isDiscussionShareable(ChatPostMessage chatPostMessage){
        if(chatPostMessage instanceof DiscussionNoteMessage){
            return true;
        }

        if(chatPostMessage instanceof ShareChatMessage){
            return ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(((ShareChatMessage) chatPostMessage).getShareType());
        }

        return false;
    }

    /**
     * Undo needs an unrestricted message that the current user sent and that reached the Sended
     * status. Templates and discussion notices are excluded whatever their status.
     */
    public static boolean canUndo(ChatPostMessage chatPostMessage){
        if(MessageRestrictionHelper.HeadIconLoader.isRestricted(chatPostMessage)){
            return false;
        }

        if(chatPostMessage instanceof TemplateMessage){
            return false;
        }

        if(chatPostMessage instanceof DiscussionNoticeMessage){
            return false;
        }


        return ChatSendType.SENDER.equals(chatPostMessage.chatSendType) && ChatStatus.Sended.equals(chatPostMessage.chatStatus);
    }

    /**
     * True only for a share message whose isVoteUrl() reports true; getMessageMenuItems gives such
     * messages their own short menu.
     */
    public static boolean isVoteShare(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof ShareChatMessage) {
            return ((ShareChatMessage) chatPostMessage).isVoteUrl();
        }

        return false;
    }


    /**
     * When text translation is enabled, adds one of two labels for a text message: show original
     * when a non-empty translation is present and visible, otherwise translate. Nothing is added
     * for other types.
     */
    private static void addTextTranslateItem(ChatPostMessage chatPostMessage, List<String> menuItems) {
        if (AtworkConfig.isTextTranslateEnabled() && chatPostMessage instanceof TextChatMessage) {
            TextChatMessage textChatMessage = (TextChatMessage) chatPostMessage;
            if (!StringUtils.isEmpty(textChatMessage.getTranslatedResult()) && textChatMessage.isTranslateStatusVisible()) {
                menuItems.add(textShowOriginal);
            } else {
                menuItems.add(textTranslate);
            }
        }
    }

    /**
     * Voice counterpart of addTextTranslateItem: a visible, non-empty translation gives minimize,
     * otherwise voiceTranslate.
     */
    private static void addVoiceTranslateItem(ChatPostMessage chatPostMessage, List<String> menuItems) {
        if (AtworkConfig.isVoiceTranslateEnabled() && chatPostMessage instanceof VoiceChatMessage) {
            VoiceChatMessage voiceChatMessage = (VoiceChatMessage) chatPostMessage;
            if (!StringUtils.isEmpty(voiceChatMessage.getTranslatedResult()) && voiceChatMessage.isTranslateStatusVisible()) {
                menuItems.add(minimize);
            } else {
                menuItems.add(voiceTranslate);
            }
        }
    }


    /**
     * An else-if chain in which the first branch that fits the message sets the result. Reject
     * status and the burn flag are tested before any type, so they block every message type.
     * withAllPermit and isBurnMode only matter for voice and multipart messages. A reference
     * message passes the generic checks and then takes its result from the message it references.
     */
    public static boolean canForward(ChatPostMessage chatPostMessage, boolean withAllPermit, boolean isBurnMode) {
        boolean permitForward = true;

        if (ChatStatus.Reject == chatPostMessage.chatStatus) {
            permitForward = false;
        } else if (chatPostMessage.isBurn()) {
            permitForward = false;
        } else if (chatPostMessage instanceof BingPostMessage) {//必应搜索不能转发
            permitForward = false;
        } else if (chatPostMessage instanceof VoiceChatMessage && isBurnMode && withAllPermit) {
            permitForward = false;
        } else if (chatPostMessage instanceof ShareChatMessage) {
            if (ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(((ShareChatMessage) chatPostMessage).getShareType())) {
                permitForward = false;
            }
        } else if (chatPostMessage instanceof VoipChatMessage) {
            permitForward = false;
        } else if (chatPostMessage instanceof ImageChatMessage) {
            if (chatPostMessage.notSent()) {
                permitForward = false;
            } else if (!DomainSettingsManager.getInstance().isForwardEnabled()) { //企业是否允许转发内容
                permitForward = false;
            }
        } else if (chatPostMessage instanceof AnnoImageChatMessage) {
            if (chatPostMessage.notSent()) {
                permitForward = false;
            } else if (!DomainSettingsManager.getInstance().isForwardEnabled()) {
                permitForward = false;
            }
        } else if (chatPostMessage instanceof MicroVideoChatMessage) {
            if (!DomainSettingsManager.getInstance().isForwardEnabled()) { //企业是否允许转发内容
                permitForward = false;
            }
        } else if (chatPostMessage instanceof FileTransferChatMessage) {
            if (chatPostMessage.notSent()) {
                permitForward = false;
            } else if (!DomainSettingsManager.getInstance().isForwardEnabled()) { //企业是否允许转发内容
                permitForward = false;
            } else {
                FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) chatPostMessage;
                permitForward = !DateTimeUtil.isExpired(DateTimeUtil.getCurrentTimeMillis(), fileTransferChatMessage.expiredTime);
            }
        } else if (chatPostMessage instanceof MultipartChatMessage) {

            // A multipart message with media is refused when the domain bans forwarding. Otherwise
            // one with a parent reference keeps the default true, and one without is refused
            // unless withAllPermit is true.
            if (((MultipartChatMessage) chatPostMessage).hasMedias() && !DomainSettingsManager.getInstance().isForwardEnabled()) {
                permitForward = false;
            } else if (chatPostMessage.parentReferenceMessage != null) {

            } else if (!withAllPermit) {
                permitForward = false;
            }

        } else if (chatPostMessage instanceof DiscussionNoteMessage) {
            permitForward = false;
        } else if (chatPostMessage instanceof DiscussionNoticeMessage) {
            permitForward = false;
        } else if (chatPostMessage instanceof RedEnvelopeChatMessage) {
            permitForward = false;
        } else if (chatPostMessage instanceof DocChatMessage) {
            permitForward = false;
        } else if (chatPostMessage instanceof MeetingNoticeChatMessage) {
            permitForward = false;
        } else if (chatPostMessage instanceof TemplateMessage) {
            permitForward = false;
        } else if (chatPostMessage instanceof ReferenceMessage) {
            // Recurses on the referenced message with the same flags; a chain of references is
            // followed to its end, so the innermost message's rules decide.
            return canForward(((ReferenceMessage) chatPostMessage).referencingMessage, withAllPermit, isBurnMode);
        }


        // Types not named in the chain, such as plain text, keep the default of true.
        return permitForward;
    }

    /**
     * Menu for a pinned message: unpin comes first, then jump-to-chat but only when the message
     * still exists in the local message store for this discussion, then jump-new-chat, then copy
     * and forward when allowed. Forward is checked with isBurnMode false, so pinned voice messages
     * can be forwarded.
     */
    public static String[] getPinJumpItems(Context context, ChatPostMessage chatPostMessage, String discussionId) {
        List<String> menuItems = new ArrayList<>();
        menuItems.add(unPin);
        if (null != ChatMessageDao.getInstance().queryChatMessage(context, discussionId, chatPostMessage.deliveryId)) {
            menuItems.add(pinJumpToChat);
        }

        menuItems.add(pinJumpNewChat);

        if (isTextLike(chatPostMessage)) {
            menuItems.add(copyItem);
        }

        if (canForward(chatPostMessage, true, false)) {
            menuItems.add(forwardingItem);
        }

        return menuItems.toArray(new String[0]);
    }
}
