package com.selnotro.atwork.infrastructure.newmessage.post.chat

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * A sticker from one of the app's sticker albums (its theme), named by its file; a sticker the
 * server keeps as a media is fetched by its media id.
 */
class StickerChatMessage : ChatPostMessage() {

    @Expose
    @SerializedName("sticker_name")
    var stickerName: String = ""

    @Expose
    @SerializedName("theme_name")
    var themeName: String? = ""

    @Expose
    @SerializedName("media_id")
    @JvmField
    var mediaId: String? = ""

    @Expose
    @SerializedName("thumbnail_media_id")
    @JvmField
    var thumbnailMediaId: String? = ""

    @Expose
    @SerializedName("info")
    @JvmField
    var info: ImageChatMessage.ImageInfo = ImageChatMessage.ImageInfo()

    init {
        mBodyType = BodyType.Sticker
    }

    /** Whether the sticker is animated: its image type, else its name, says gif. */
    fun isGif(): Boolean = "gif".equals(info.type, ignoreCase = true) || (stickerName ?: "").endsWith(".gif", ignoreCase = true)

    /** The sticker's address under the server's sticker (or file) base url: its media, else theme/name. */
    fun getChatStickerUrl(context: Context, baseUrl: String): String {
        if (!mediaId.isNullOrEmpty()) {
            return baseUrl + mediaId
        }
        return "$baseUrl$themeName/$stickerName"
    }

    override fun getChatType(): ChatType = ChatType.STICKER

    override fun getChatBody(): MutableMap<String, Any?> {
        val body = newChatBody()
        body[STICKER_NAME] = stickerName
        body[THEME_NAME] = themeName
        body[MEDIA_ID] = mediaId
        body[THUMBNAIL_MEDIA_ID] = thumbnailMediaId
        body[INFO] = info.toMap()
        return body
    }

    override fun getSearchAbleString(): String = ""

    override fun getSessionShowTitle(): String = "[$stickerName]"

    companion object {
        const val STICKER_NAME = "sticker_name"
        const val THEME_NAME = "theme_name"
        const val MEDIA_ID = "media_id"
        const val THUMBNAIL_MEDIA_ID = "thumbnail_media_id"
        const val INFO = "info"

        /**
         * A sticker the signed-in user sends now: the album it is from (its key) and its file
         * name, shown at width x height. The read and expiry times and the bing creator are for
         * messages that carry them.
         */
        @JvmStatic
        fun newSendStickerMessage(context: Context, stickerKey: String?, stickerName: String?, localizedName: String?,
                                  width: Int, height: Int, to: String?, toDomain: String?, toType: ParticipantType?,
                                  orgId: String?, displayName: String?, burn: Boolean, readTime: Long, expiredTime: Long,
                                  bingCreatorId: String?): StickerChatMessage {
            val message = StickerChatMessage()
            message.initSendMessage(context, to, toDomain, toType, BodyType.Sticker, orgId, displayName, burn)
            message.themeName = stickerKey
            message.stickerName = stickerName ?: ""
            message.info.width = width
            message.info.height = height
            return message
        }

        @JvmStatic
        fun getStickerChatMessageFromJson(jsonMap: Map<String, Any>): StickerChatMessage {
            val message = StickerChatMessage()
            if (!message.parseEnvelopeAndBody(jsonMap)) {
                return message
            }
            val body = jsonMap[BODY] as Map<*, *>
            message.stickerName = getString(body, STICKER_NAME) ?: ""
            message.themeName = getString(body, THEME_NAME)
            message.mediaId = getString(body, MEDIA_ID)
            message.thumbnailMediaId = getString(body, THUMBNAIL_MEDIA_ID)
            (body[INFO] as? Map<*, *>)?.let {
                message.info.width = getInt(it, "width")
                message.info.height = getInt(it, "height")
                message.info.size = getLong(it, "size")
                message.info.type = getString(it, "type")
            }
            return message
        }
    }
}
