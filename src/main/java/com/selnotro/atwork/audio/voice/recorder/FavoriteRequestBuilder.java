/*
 * Builds the request that saves a chat message as a favorite. buildFavoriteRequest fills the
 * source fields from the logged-in user, a discussion session or the message sender, and sets the
 * expiry. It then takes the message's chat body, which putMessageContent enriches by message type:
 * thumbnails for images and videos, local file details for files, and, for a quoting message, the
 * same treatment applied to the nested quote body.
 */
package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;

import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SourceType;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.shared.ChatSettingsStore;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util;

import java.util.Arrays;
import java.util.Map;

public class FavoriteRequestBuilder {
    /**
     * Writes type-specific fields into the given body map in place. The type checks are
     * independent, so a message matching several types receives each change.
     */
    private static void putMessageContent(Context context, ChatPostMessage chatPostMessage, Map<String, Object> map) {

        if (chatPostMessage instanceof MicroVideoChatMessage) {
            // Micro videos carry their thumbnail bytes on the message. Images read theirs from the
            // local file cache by delivery id. Either way the bytes are stored under content as
            // Base64.
            String thumbContent = Base64Util.encodeToString(((MicroVideoChatMessage) chatPostMessage).thumbnails);
            map.put("content", thumbContent);
        }

        if (chatPostMessage instanceof ImageChatMessage) {
            String thumbContent = Base64Util.encodeToString(FileCacheUtil.getThumbnail(context,chatPostMessage.deliveryId));
            map.put("content", thumbContent);
        }

        if (chatPostMessage instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage)chatPostMessage;

            map.put("local_file_path", fileTransferChatMessage.filePath);
            map.put("local_file_status", fileTransferChatMessage.fileStatus);

            // File favorites drop expired_time from the body; the request carries its own
            // expireTime field.
            map.remove("expired_time");
        }

        if (chatPostMessage instanceof ReferenceMessage) {
            ReferenceMessage referenceMessage = (ReferenceMessage)chatPostMessage;

            // A reference message's body must hold a quote map that contains its own body map. The
            // recursion applies the same rules to the quoted message, so a quoted image also gains
            // its thumbnail.
            Map<String, Object> quote = (Map<String, Object>) map.get("quote");
            Map<String, Object> quoteBody = (Map<String, Object>) quote.get("body");

            putMessageContent(context, referenceMessage.referencingMessage, quoteBody);
        }
    }

    public static FavoriteRequestModel buildFavoriteRequest(Context context, Session session, ChatPostMessage chatPostMessage) {
        FavoriteRequestModel favoriteRequestModel = new FavoriteRequestModel();

        // Without a session, the favorite is attributed to the logged-in user as a USER source.
        if (null == session) {
            UserAccount loginUser = LoginUserInfo.getInstance().getLoginUserBasic(context);
            favoriteRequestModel.sourceId = loginUser.userId;
            favoriteRequestModel.sourceDomainId = loginUser.domainId;
            favoriteRequestModel.sourceName = loginUser.name;
            favoriteRequestModel.sourceType = SourceType.USER.toString();
        } else {
            if (session.isDiscussion()) {
                favoriteRequestModel.sourceId = session.identifier;
                favoriteRequestModel.sourceDomainId = session.domainId;
                favoriteRequestModel.sourceName = session.name;
                favoriteRequestModel.sourceType = "DISCUSSION";

            } else {
                // Outside a discussion, the source is the message's sender, taken from its from,
                // domain, type and name fields.
                favoriteRequestModel.sourceId = chatPostMessage.from;
                favoriteRequestModel.sourceDomainId = chatPostMessage.mFromDomain;
                favoriteRequestModel.sourceType = chatPostMessage.mFromType.stringValue();
                favoriteRequestModel.sourceName = chatPostMessage.mMyName;
            }

        }

        // When expiry is disabled in chat settings, -1 is sent; otherwise the domain's favorite
        // expire time is used.
        favoriteRequestModel.expireTime = ChatSettingsStore.getInstance().isFavoriteExpireDisabled(context) ? -1 : DomainSettingsManager.getInstance().getFavoriteExpireTime();

        favoriteRequestModel.bodyType = chatPostMessage.mBodyType.stringValue();

        Map<String, Object> chatBody = chatPostMessage.getChatBody();
        // The body map is enriched before it is attached, so the request carries the added content
        // fields.
        putMessageContent(context, chatPostMessage, chatBody);
        favoriteRequestModel.body = chatBody;


        favoriteRequestModel.deliveryId = chatPostMessage.deliveryId;
        favoriteRequestModel.deliveryTime = chatPostMessage.deliveryTime;

        if(chatPostMessage instanceof HasMediaChatPostMessage) {
            HasMediaChatPostMessage hasMediaChatPostMessage = (HasMediaChatPostMessage)chatPostMessage;
            // Messages that carry media add every media entry to the request's medias list.
            favoriteRequestModel.medias.addAll(Arrays.asList(hasMediaChatPostMessage.getMedias()));
        }

        return favoriteRequestModel;
    }


}
