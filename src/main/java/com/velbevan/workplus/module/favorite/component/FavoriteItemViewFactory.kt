/*
 * Chooses, for each favorite, the item view class that shows it and the integer view type it
 * belongs to. Both functions branch first on the favorite's title. For SHARE they then branch on
 * the share_type in its extra JSON, and for QUOTED on the class of the quoted message. The two
 * mappings run in parallel, with each item view class paired to one number, so a change to one
 * function needs the matching change in the other. Titles match case-sensitively, while quoted
 * share types match ignoring case.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceAnnoFileItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceAnnoImageItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceFileItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceGifItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceImageItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceLocationItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceMicroVideoItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceMultipartItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceShareLinkItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceStickerItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceTextItemView
import com.velbevan.workplus.module.favorite.component.reference.FavoriteReferenceVoiceItemView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.w6s.model.favorite.Favorite
import org.json.JSONObject

class FavoriteItemViewFactory {

    fun createItemView(context: Context, favorite: Favorite): FavoriteBaseItemView {
        // The title carries the kind key; any title not listed below falls to
        // FavoriteTextItemView.
        val type = favorite.title
        var favoriteItemView: FavoriteBaseItemView;
        when (type) {
            "SHARE" -> {
                // For SHARE favorites, extra must hold a JSON object string, otherwise the
                // JSONObject constructor throws. A missing share_type reads as an empty string and
                // so selects the link view.
                val messageObject = JSONObject(favorite.extra)
                val shareType = messageObject.optString("share_type")
                if ("LOCATION" == shareType) {
                    favoriteItemView = FavoriteShareLocation(context)
                }else {
                    favoriteItemView = FavoriteLinkItemView(context)
                }
            }
            "LOCATION" -> {
                // A LOCATION title and a SHARE with share_type LOCATION both end in
                // FavoriteShareLocation.
                favoriteItemView = FavoriteShareLocation(context)
            }
            "FILE" -> {
                favoriteItemView = FavoriteFileItemView(context)
            }
            "VIDEO" -> {
                favoriteItemView = FavoriteVedioItemView(context)
            }
            "IMAGE" -> {
                favoriteItemView = FavoriteImageItemView(context)
            }
            "VOICE" -> {
                favoriteItemView = FavoriteVoiceItemView(context)
            }
            "ANNO_FILE" -> {
                favoriteItemView = FavoriteAnnoFileItemView(context)
            }
            "ANNO_IMAGE" -> {
                favoriteItemView = FavoriteAnnoImageItemView(context)
            }
            "QUOTED" -> {
                // postMessage must be null or a ReferenceMessage, or the cast throws
                // ClassCastException. A null message or a null quoted message matches no is branch
                // and ends in FavoriteUnknownItemView.
                val postMessage  =  favorite.postMessage as ReferenceMessage?

                val referencingMessage = postMessage?.referencingMessage

                // Branches are tried top to bottom and the first is match wins, so a class that
                // extends another listed class must stay above it. A quoted ReferenceMessage is
                // shown like quoted text.
                favoriteItemView = when (referencingMessage) {
                    is TextChatMessage -> FavoriteReferenceTextItemView(context)
                    is ReferenceMessage -> FavoriteReferenceTextItemView(context)
                    is StickerChatMessage -> FavoriteReferenceStickerItemView(context)
                    is MicroVideoChatMessage -> FavoriteReferenceMicroVideoItemView(context)
                    is AnnoFileTransferChatMessage -> FavoriteReferenceAnnoFileItemView(context)
                    is AnnoImageChatMessage -> FavoriteReferenceAnnoImageItemView(context)
                    is FileTransferChatMessage -> FavoriteReferenceFileItemView(context)
                    is VoiceChatMessage -> FavoriteReferenceVoiceItemView(context)
                    is MultipartChatMessage -> FavoriteReferenceMultipartItemView(context)
                    is ImageChatMessage -> if (referencingMessage.isGif) {
                        FavoriteReferenceGifItemView(context)
                    }else {
                        FavoriteReferenceImageItemView(context)
                    }
                    is ShareChatMessage -> {
                        when {
                            // Share types are compared with the enum constant's toString, ignoring
                            // case; a share type matching neither Link nor Loc is shown as plain
                            // text.
                            ShareChatMessage.ShareType.Link.toString().equals(referencingMessage.shareType, true) -> FavoriteReferenceShareLinkItemView(context)
                            ShareChatMessage.ShareType.Loc.toString().equals(referencingMessage.shareType, true) -> FavoriteReferenceLocationItemView(context)
                            else -> FavoriteTextItemView(context)
                        }
                    }
                    else -> FavoriteUnknownItemView(context)
                }
            }
            else -> {
                favoriteItemView = FavoriteTextItemView(context)
            }
        }
        return favoriteItemView
    }

    companion object {
        /**
         * The factory holds no fields, so every caller can use this one instance, created when the
         * companion object is first used.
         */
        val instance: FavoriteItemViewFactory = FavoriteItemViewFactory()

        /**
         * Returns the number matching createItemView's choice for the same favorite. For example,
         * SHARE with share_type LOCATION gives 16, the same as a LOCATION title, since both use
         * FavoriteShareLocation.
         */
        fun getViewType(favorite: Favorite): Int {
            val type = favorite.title
            when (type) {
                "SHARE" -> return if ("LOCATION" == JSONObject(favorite.extra).optString("share_type")) 16 else 0
                "LOCATION" -> return 16
                "FILE" -> return 1
                "VIDEO" -> return 2
                "IMAGE" -> return 3
                "VOICE" -> return 4
                "ANNO_FILE" -> return 14
                "ANNO_IMAGE" -> return 15
                "QUOTED" -> {
                    // The same cast rule as createItemView applies; a null quoted message gives
                    // -1, the number for FavoriteUnknownItemView.
                    val postMessage  =  favorite.postMessage as ReferenceMessage?

                    val referencingMessage = postMessage?.referencingMessage

                    // Branch order matches createItemView so that each quoted class gets the
                    // number of the view chosen there: text and nested quotes 6, stickers 9, micro
                    // videos 10, files 11, voice 12, multipart 19, images 7 (or 8 for GIFs), anno
                    // files 17 and anno images 18.
                    return when (referencingMessage) {
                        is TextChatMessage -> 6
                        is ReferenceMessage -> 6
                        is StickerChatMessage -> 9
                        is MicroVideoChatMessage -> 10
                        is AnnoFileTransferChatMessage -> 17
                        is AnnoImageChatMessage -> 18
                        is FileTransferChatMessage -> 11
                        is VoiceChatMessage -> 12
                        is MultipartChatMessage -> 19
                        is ImageChatMessage -> if (referencingMessage.isGif) {
                            8
                        }else {
                            7
                        }
                        is ShareChatMessage -> {
                            when {
                                // Link shares give 13 and location shares 20. Other share types
                                // give 5, as createItemView shows them as text.
                                ShareChatMessage.ShareType.Link.toString().equals(referencingMessage.shareType, true) -> 13
                                ShareChatMessage.ShareType.Loc.toString().equals(referencingMessage.shareType, true) -> 20
                                else -> 5
                            }
                        }
                        else -> -1
                    }
                }
                else -> return 5
            }
        }
    }
}
