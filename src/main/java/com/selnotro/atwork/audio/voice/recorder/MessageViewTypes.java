/*
 * Maps a chat message to one of the integer view type constants below. The choice depends on its
 * chat type, whether it was sent or received, and for some types a detail such as the GIF flag,
 * the article count, the share type or the class of the quoted message. getViewType tests
 * conditions in a fixed order, so earlier checks win: undone messages first, then burned ones,
 * then each chat type in turn. Direction comes from ChatEmojiUtil through isSendMessage and
 * isReceiveMessage. A message that matches no branch yields -1.
 */
package com.selnotro.atwork.audio.voice.recorder;

import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ESpaceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.utils.chat.ChatEmojiUtil;

public class MessageViewTypes {

    /**
     * With no initializer, this takes the int default of 0. Together with the others, the
     * constants use every value from 0 to 89 exactly once, with UNDO filling 80 between
     * DOC_RECEIVE and CALENDAR_TEXT_NOTICE.
     */
    public static int TEXT_SEND;
    public static int UNDO = 80;
    public static int TEXT_RECEIVE = 1;
    public static int IMAGE_SEND = 2;
    public static int IMAGE_RECEIVE = 3;
    public static int VOICE_SEND = 4;
    public static int VOICE_RECEIVE = 5;
    public static int FILE_SEND = 6;
    public static int FILE_RECEIVE = 7;
    public static int ARTICLE_SINGLE = 8;
    public static int ARTICLE_MULTI = 9;
    public static int SYSTEM = 10;
    public static int HISTORY_DIVIDER = 11;
    public static int GIF_SEND = 12;
    public static int GIF_RECEIVE = 13;
    public static int LINK_SEND = 14;
    public static int LINK_RECEIVE = 15;
    public static int MICRO_VIDEO_SEND = 16;
    public static int MICRO_VIDEO_RECEIVE = 17;
    public static int AUDIO_MEETING_SEND = 18;
    public static int AUDIO_MEETING_RECEIVE = 19;
    public static int CARD_SEND = 20;
    public static int CARD_RECEIVE = 21;
    public static int ORG_INVITE_SEND = 22;
    public static int ORG_INVITE_RECEIVE = 23;
    /**
     * Here receive has the even value and send the odd one, the reverse of most pairs, so parity
     * does not give direction. TEMPLATE_MEETING is reversed too, and the four BING values put both
     * sends before both receives.
     */
    public static int VOIP_RECEIVE = 24;
    public static int VOIP_SEND = 25;
    public static int BURN_SEND = 26;
    public static int BURN_RECEIVE = 27;
    public static int MULTIPART_SEND = 28;
    public static int MULTIPART_RECEIVE = 29;
    public static int TEMPLATE = 30;
    public static int BING_TEXT_SEND = 31;
    public static int BING_VOICE_SEND = 32;
    public static int BING_TEXT_RECEIVE = 33;
    public static int BING_VOICE_RECEIVE = 34;
    public static int MEETING_NOTICE = 35;
    public static int MEETING_DISCUSSION_SEND = 36;
    public static int MEETING_DISCUSSION_RECEIVE = 37;
    public static int RED_ENVELOP_SEND = 38;
    public static int RED_ENVELOP_RECEIVE = 39;
    public static int RED_ENVELOP_GRABBED = 40;
    public static int RED_ENVELOP_ROLLBACK = 41;
    public static int STICKER_SEND = 42;
    public static int STICKER_RECEIVE = 43;
    public static int LOC_SEND = 44;
    public static int LOC_RECEIVE = 45;
    public static int QUOTE_TEXT_SEND = 46;
    public static int QUOTE_TEXT_RECEIVE = 47;
    public static int QUOTE_REFERENCE_SEND = 48;
    public static int QUOTE_REFERENCE_RECEIVE = 49;
    public static int QUOTE_IMAGE_SEND = 50;
    public static int QUOTE_IMAGE_RECEIVE = 51;
    public static int QUOTE_GIF_SEND = 52;
    public static int QUOTE_GIF_RECEIVE = 53;
    public static int QUOTE_VOICE_SEND = 54;
    public static int QUOTE_VOICE_RECEIVE = 55;
    public static int QUOTE_FILE_SEND = 56;
    public static int QUOTE_FILE_RECEIVE = 57;
    public static int QUOTE_CARD_SEND = 58;
    public static int QUOTE_CARD_RECEIVE = 59;
    public static int QUOTE_LINK_SEND = 60;
    public static int QUOTE_LINK_RECEIVE = 61;
    public static int QUOTE_MICRO_VIDEO_SEND = 62;
    public static int QUOTE_MICRO_VIDEO_RECEIVE = 63;
    public static int QUOTE_MULTIPART_SEND = 64;
    public static int QUOTE_MULTIPART_RECEIVE = 65;
    public static int QUOTE_STICKER_SEND = 66;
    public static int QUOTE_STICKER_RECEIVE = 67;
    public static int QUOTE_LOC_SEND = 68;
    public static int QUOTE_LOC_RECEIVE = 69;
    public static int ANNO_FILE_SEND = 70;
    public static int ANNO_FILE_RECEIVE = 71;
    public static int QUOTE_ANNO_FILE_SEND = 72;
    public static int QUOTE_ANNO_FILE_RECEIVE = 73;
    public static int ANNO_IMAGE_SEND = 74;
    public static int ANNO_IMAGE_RECEIVE = 75;
    public static int QUOTE_ANNO_IMAGE_SEND = 76;
    public static int QUOTE_ANNO_IMAGE_RECEIVE = 77;
    public static int DOC_SEND = 78;
    public static int DOC_RECEIVE = 79;
    public static int CALENDAR_TEXT_NOTICE = 81;
    public static int SCHEDULE_INVITE_NOTICE = 82;
    public static int SCHEDULE_TEXT_NOTICE = 83;
    public static int SCHEDULE_INVITE_SEND = 84;
    public static int SCHEDULE_INVITE_RECEIVE = 85;
    public static int CALENDAR_NOTICE = 86;
    public static int SCHEDULE_NOTICE = 87;
    public static int TEMPLATE_MEETING_RECEIVE = 88;
    public static int TEMPLATE_MEETING_SEND = 89;

    /**
     * Each check calls equals on getChatType(), so it must not return null. Callers must handle
     * the -1 returned when nothing matches.
     */
    public static int getViewType(ChatPostMessage chatPostMessage) {

        // An undone message is shown as UNDO whatever its type or direction.
        if (chatPostMessage.isUndo()) {
            return UNDO;
        }

        // A burned message returns here only when its direction is known. Otherwise it goes on to
        // the chat-type checks and is shown by its ordinary type.
        if (chatPostMessage.isBurn()) {
            if (isReceiveMessage(chatPostMessage)) {
                return BURN_RECEIVE;
            } else if (isSendMessage(chatPostMessage)) {
                return BURN_SEND;
            }
        }

        // File, Text, Image and Voice return only when a direction test passes. A message that
        // passes neither goes through the remaining checks, none of which match its chat type, and
        // ends at -1.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.File)) {
           if(isReceiveMessage(chatPostMessage)) {
                return FILE_RECEIVE;
            } else if(isSendMessage(chatPostMessage)) {
                return FILE_SEND;
            }
        }

        // Text tests send before receive, while File, Image and Voice test receive first. The
        // order matters only for a message that reports both.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.Text)) {
            if (isSendMessage(chatPostMessage)) {
                return TEXT_SEND;
            } else if (isReceiveMessage(chatPostMessage)) {
                return TEXT_RECEIVE;
            }

        }

        // The GIF flag chooses between GIF and plain image views on either side. For example, a
        // received image with isGif set gives 13, and the same image with it unset gives 3.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.Image)) {
            if (isReceiveMessage(chatPostMessage)) {
                if(isGifImage(chatPostMessage)) {
                    return GIF_RECEIVE;
                }

                return IMAGE_RECEIVE;
            } else if (isSendMessage(chatPostMessage)) {
                if(isGifImage(chatPostMessage)) {
                    return GIF_SEND;
                }

                return IMAGE_SEND;
            }
        }

        // System and history divider messages have fixed views and ignore direction.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.System)) {
            return SYSTEM;
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.HistoryDivider)) {
            return HISTORY_DIVIDER;
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.Voice)) {
            if (isReceiveMessage(chatPostMessage)) {
                return VOICE_RECEIVE;
            } else if (isSendMessage(chatPostMessage)) {
                return VOICE_SEND;
            }

        }

        // The cast requires Article messages to be ArticleChatMessage with a non-null article
        // list. One article gives 8, two or more give 9, and an empty list is shown as SYSTEM.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.Article)) {
            ArticleChatMessage articleChatMessage = (ArticleChatMessage) chatPostMessage;
            if (articleChatMessage.articles.size() == 1) {
                return ARTICLE_SINGLE;
            } else if(articleChatMessage.articles.size() > 1) {
                return ARTICLE_MULTI;
            } else {
                return SYSTEM;
            }
        }



        // The share type string is compared case-insensitively with each ShareType's toString().
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.Share)) {

            ShareChatMessage shareChatMessage = (ShareChatMessage) chatPostMessage;

            // The receive test is not an else branch, so a sent share whose type matches none of
            // the five still gets the receive test. If nothing matches there either, control
            // leaves the Share block and ends at -1.
            if (isSendMessage(chatPostMessage)) {
                if(ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return LINK_SEND;
                }

                if(ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return CARD_SEND;
                }


                if(ShareChatMessage.ShareType.OrgInviteBody.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return ORG_INVITE_SEND;
                }

                if(ShareChatMessage.ShareType.Loc.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return LOC_SEND;
                }

                if(ShareChatMessage.ShareType.ScheduleInvite.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return SCHEDULE_INVITE_SEND;
                }
            }  if(isReceiveMessage(chatPostMessage)) {
                if(ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return LINK_RECEIVE;
                }

                if(ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return CARD_RECEIVE;
                }

                if(ShareChatMessage.ShareType.OrgInviteBody.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return ORG_INVITE_RECEIVE;
                }

                if(ShareChatMessage.ShareType.Loc.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return LOC_RECEIVE;
                }
                if(ShareChatMessage.ShareType.ScheduleInvite.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {
                    return SCHEDULE_INVITE_RECEIVE;
                }
            }

        }

        // From here on most direction tests are plain if/else, so any message that fails the send
        // test is treated as received.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.MicroVideo)) {
            if(isSendMessage(chatPostMessage)) {
                return MICRO_VIDEO_SEND;
            } else {
                return MICRO_VIDEO_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.VOIP)) {
            if(isSendMessage(chatPostMessage)) {
                return VOIP_SEND;
            } else {
                return VOIP_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.MULTIPART)) {
            if(isSendMessage(chatPostMessage)) {
                return MULTIPART_SEND;
            } else {
                return MULTIPART_RECEIVE;
            }
        }

        // The cast requires an ESpaceChatMessage. An audio meeting not flagged as an activity is
        // shown as SYSTEM whatever its direction.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.AUDIOMEETING)) {
            ESpaceChatMessage espaceChatMessage = (ESpaceChatMessage) chatPostMessage;
            if(!espaceChatMessage.mIsActivity) {
                return SYSTEM;
            }

            if(isSendMessage(chatPostMessage)) {
                return AUDIO_MEETING_SEND;
            } else {
                return AUDIO_MEETING_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.TEMPLATE)) {
            return TEMPLATE;
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.BING_TEXT)) {
            if(isSendMessage(chatPostMessage)) {
                return BING_TEXT_SEND;
            } else {
                return BING_TEXT_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.BING_VOICE)) {
            if(isSendMessage(chatPostMessage)) {
                return BING_VOICE_SEND;
            } else {
                return BING_VOICE_RECEIVE;
            }
        }


        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.MEETING_NOTICE)) {
            MeetingNoticeChatMessage meetingNoticeChatMessage = (MeetingNoticeChatMessage) chatPostMessage;
            // Only meeting notices addressed to a discussion get a view that depends on direction;
            // all others share MEETING_NOTICE.
            if(meetingNoticeChatMessage.isToDiscussion()) {
                if(isSendMessage(chatPostMessage)) {
                    return MEETING_DISCUSSION_SEND;
                } else {
                    return MEETING_DISCUSSION_RECEIVE;
                }
            }
            return MEETING_NOTICE;
        }

        // The calendar and schedule notice types each map to one view, with no direction check.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.CALENDAR_TEXT_NOTICE)) {
            return CALENDAR_TEXT_NOTICE;
        }
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.SCHEDULE_INVITE_NOTICE)) {
            return SCHEDULE_INVITE_NOTICE;
        }


        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.SCHEDULE_TEXT_NOTICE)) {
            return SCHEDULE_TEXT_NOTICE;
        }


        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.CALENDAR_NOTICE)) {
            return CALENDAR_NOTICE;
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.SCHEDULE_NOTICE)) {
            return SCHEDULE_NOTICE;
        }

        // Red envelope messages have send and receive views, while the grabbed and rollback events
        // below have one view each.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.RED_ENVELOP)) {

            if(isSendMessage(chatPostMessage)) {
                return RED_ENVELOP_SEND;
            } else {
                return RED_ENVELOP_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.RED_ENVELOP_GRABBED)) {
            return RED_ENVELOP_GRABBED;
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.RED_ENVELOP_ROLLBACK)) {
            return RED_ENVELOP_ROLLBACK;
        }

        // Sticker, doc, anno file, anno image and template meeting messages each map to a send
        // view or, failing the send test, to a receive view.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.STICKER)) {
            if(isSendMessage(chatPostMessage)) {
                return STICKER_SEND;
            } else {
                return STICKER_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.DOC)) {
            if(isSendMessage(chatPostMessage)) {
                return DOC_SEND;
            } else {
                return DOC_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.ANNO_FILE)) {
            if(isSendMessage(chatPostMessage)) {
                return ANNO_FILE_SEND;
            } else {
                return ANNO_FILE_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.ANNO_IMAGE)) {
            if(isSendMessage(chatPostMessage)) {
                return ANNO_IMAGE_SEND;
            } else {
                return ANNO_IMAGE_RECEIVE;
            }
        }

        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.TEMPLATE_MEETING)) {
            if(isSendMessage(chatPostMessage)) {
                return TEMPLATE_MEETING_SEND;
            } else {
                return TEMPLATE_MEETING_RECEIVE;
            }
        }

        // A quote takes its view from the class of the quoted message and its direction from the
        // quoting message. The cast requires a ReferenceMessage. The instanceof tests run in
        // order, so a quoted message matching more than one class takes the first.
        if(chatPostMessage.getChatType().equals(ChatPostMessage.ChatType.QUOTED)) {
            ReferenceMessage referenceMessage = (ReferenceMessage) chatPostMessage;
            ChatPostMessage quotedMessage = referenceMessage.referencingMessage;
            // A null quoted message skips every quote test and leads to -1.
            if(null != quotedMessage) {
                if(quotedMessage instanceof TextChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_TEXT_SEND;
                    } else {
                        return QUOTE_TEXT_RECEIVE;
                    }
                }

                if(quotedMessage instanceof ReferenceMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_REFERENCE_SEND;
                    } else {
                        return QUOTE_REFERENCE_RECEIVE;
                    }
                }

                // ImageChatMessage is tested before AnnoImageChatMessage, so an instance of both
                // takes the image or GIF view.
                if(quotedMessage instanceof ImageChatMessage) {
                    // The GIF flag is read from the quoted image. A sent quote of a GIF gives 52,
                    // and a received quote of a plain image gives 51.
                    if(isGifImage(quotedMessage)) {
                        if(isSendMessage(chatPostMessage)) {
                            return QUOTE_GIF_SEND;
                        } else {
                            return QUOTE_GIF_RECEIVE;
                        }
                    }

                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_IMAGE_SEND;
                    } else {
                        return QUOTE_IMAGE_RECEIVE;
                    }
                }

                if(quotedMessage instanceof AnnoImageChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_ANNO_IMAGE_SEND;
                    } else {
                        return QUOTE_ANNO_IMAGE_RECEIVE;
                    }
                }

                if(quotedMessage instanceof StickerChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_STICKER_SEND;
                    } else {
                        return QUOTE_STICKER_RECEIVE;
                    }
                }

                if(quotedMessage instanceof VoiceChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_VOICE_SEND;
                    } else {
                        return QUOTE_VOICE_RECEIVE;
                    }
                }

                // AnnoFileTransferChatMessage is tested before FileTransferChatMessage, so an
                // instance of both gets the anno file view.
                if(quotedMessage instanceof AnnoFileTransferChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_ANNO_FILE_SEND;
                    } else {
                        return QUOTE_ANNO_FILE_RECEIVE;
                    }
                }

                if(quotedMessage instanceof FileTransferChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_FILE_SEND;
                    } else {
                        return QUOTE_FILE_RECEIVE;
                    }
                }

                // Only business card, link and location shares have quote views. A quoted share of
                // any other type goes on to the remaining tests.
                if(quotedMessage instanceof ShareChatMessage) {
                    ShareChatMessage shareChatMessage = (ShareChatMessage) quotedMessage;
                    if(ShareChatMessage.ShareType.BusinessCard.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {

                        if(isSendMessage(chatPostMessage)) {
                            return QUOTE_CARD_SEND;
                        } else {
                            return QUOTE_CARD_RECEIVE;
                        }
                    }


                    if(ShareChatMessage.ShareType.Link.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {

                        if(isSendMessage(chatPostMessage)) {
                            return QUOTE_LINK_SEND;
                        } else {
                            return QUOTE_LINK_RECEIVE;
                        }
                    }

                    if(ShareChatMessage.ShareType.Loc.toString().equalsIgnoreCase(shareChatMessage.getShareType())) {

                        if(isSendMessage(chatPostMessage)) {
                            return QUOTE_LOC_SEND;
                        } else {
                            return QUOTE_LOC_RECEIVE;
                        }
                    }
                }

                quotedMessage = referenceMessage.referencingMessage;

                if(quotedMessage instanceof MicroVideoChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_MICRO_VIDEO_SEND;
                    } else {
                        return QUOTE_MICRO_VIDEO_RECEIVE;
                    }
                }

                if(quotedMessage instanceof MultipartChatMessage) {
                    if(isSendMessage(chatPostMessage)) {
                        return QUOTE_MULTIPART_SEND;
                    } else {
                        return QUOTE_MULTIPART_RECEIVE;
                    }
                }
            }
        }
        //other type
        return -1;
    }

    /**
     * Returns false for anything that is not an ImageChatMessage, so any message may be passed.
     */
    private static boolean isGifImage(final ChatPostMessage chatPostMessage) {
        if(chatPostMessage instanceof ImageChatMessage) {
            return ((ImageChatMessage)chatPostMessage).isGif;
        }
        return false;
    }


    /**
     * Every send or receive choice in getViewType goes through this method or isReceiveMessage.
     */
    public static boolean isSendMessage(ChatPostMessage chatPostMessage) {
        return ChatEmojiUtil.isSendMessage(chatPostMessage);
    }

    /**
     * When this and isSendMessage are both false, the Burn, File, Text, Image, Voice and Share
     * branches return nothing and fall through.
     */
    public static boolean isReceiveMessage(ChatPostMessage  chatPostMessage) {
        return ChatEmojiUtil.isReceiveMessage(chatPostMessage);
    }
}
