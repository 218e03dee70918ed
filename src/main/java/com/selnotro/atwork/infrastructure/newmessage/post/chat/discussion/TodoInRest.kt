package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.AppContextHolder
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.LinkedList

/**
 * The `-1` defaults for `createTime` and `modifyTime` stand for "not set". `attrs` is a separate
 * list from `source.metaData`: only `done_count` is read from `attrs`, while body, body type and
 * delivery id come from the source metadata.
 */
class TodoInRest(
        @Expose
        @SerializedName("source")
        var source: TodoSource = TodoSource(),
        @Expose
        @SerializedName("participants")
        var doneParticipantIds: List<TodoParticipant> = mutableListOf(),
        @Expose
        @SerializedName("attributes")
        var attrs: ArrayList<LinkedHashMap<String, String>> = arrayListOf(),
        @Expose
        @SerializedName("disabled")
        var disabled: Boolean = true,
        @Expose
        @SerializedName("owner")
        var owner: TodoOwner = TodoOwner(),
        @Expose
        @SerializedName("keeper")
        var keeper: TodoKeeper = TodoKeeper(),
        @Expose
        @SerializedName("todo_id")
        var todoId: TodoId = TodoId(),
        @Expose
        @SerializedName("in_progress_participants")
        var inProgressParticipants: LinkedList<TodoParticipant> = LinkedList(),
        @Expose
        @SerializedName("done_participants")
        var doneParticipants: LinkedList<TodoParticipant> = LinkedList(),
        @Expose
        @SerializedName("create_time")
        var createTime: Long = -1,
        @Expose
        @SerializedName("modify_time")
        var modifyTime: Long = -1)
    : Parcelable, Serializable {

    /**
     * Only the codes 1, 2 and 3 have meaning here, through `isReadyToDone`, `isDone` and
     * `isDeleted`, so the default 0 matches none of them.
     */
    @Expose
    var operationType: Int = 0
    @Expose
    var chatId: String = ""
    @Expose
    var operationTime: Long = -1
    /**
     * -1 means no count has been assigned, so the getter below falls back to derived values.
     */
    private var _doneCount: Int = -1
    /**
     * The getter checks three sources in order: an assigned value of 0 or more wins, then a
     * positive `done_count` attribute, then the size of `doneParticipantIds`. For example, with
     * nothing assigned and `done_count` set to "4", it returns 4. With `done_count` set to "0", it
     * falls through to the list size.
     */
    var doneCount: Int
        get() {
            if (_doneCount >= 0) {
                return _doneCount
            }
            if (getDoneCountFromAttrs() > 0) {
                return getDoneCountFromAttrs()
            }
            return doneParticipantIds.size
        }
        set(value) {
            _doneCount = value
        }

    private fun doParseTodoFakeMsgFallback(): ShareChatMessage? {
        // The source type is compared case-insensitively. Any type other than Poll gives no
        // fallback, so a parse failure then ends in null.
        if (source.sourceType.equals("Poll", true)) {
            // 投票 source_type : Poll, soruce_id: Poll id, owner_id:discussionId
            val shareChatMessage = ShareChatMessage().apply {
                deliveryId = relationDeliveryId
                mShareType = ShareChatMessage.ShareType.Link.toString()
            }
            val pollUrl = AtworkConfig.POLL_CONFIG.pollVoteUrl
            // The poll id comes from the source id and the discussion id from the owner id, and
            // both are appended to the configured vote URL as query parameters.
            val param = mapOf("poll_id" to source.sourceId, "discussion_id" to owner.ownerId, "w6s_url_source" to "vote")
            shareChatMessage.mArticleItem.url = DomainParamUtils.appendParams(pollUrl, param)
            return shareChatMessage
        }

        return null
    }

    private fun doParseTodoToFakeMsg(bodyType: String): ChatPostMessage? {
        // Any exception from the body-type parsers is caught here, for example a failed cast when
        // the body JSON lacks a key. It is logged, and the poll fallback is tried instead.
        return kotlin.runCatching {
             doParseTodoToFakeMsgByBodyType(bodyType)
        }.run {
            if (isFailure) {
                LogUtil.e("[todo]", "todo 转消息异常 ——> ${android.util.Log.getStackTraceString(this.exceptionOrNull())}")
                // fallback mechanism for vote chat message only
                doParseTodoFakeMsgFallback()
            } else {
                this.getOrNull()
            }
        }.apply {
            // Runs after both the success and the fallback branch, so every non-null result
            // carries the delivery id attribute. A null result stays null.
            this?.deliveryId = relationDeliveryId
        }
    }

    private fun doParseTodoToFakeMsgByBodyType(bodyType: String): ChatPostMessage? {
        // An empty or unrecognised body type returns null without throwing, so the poll fallback
        // is not tried in that case.
        when(bodyType) {
            "DISCUSSION_NOTE" -> {
                return parseNoteMessage()
            }
            "SHARE" -> {
                return parseShareMessage()
            }
            "NOTICE",  "DISCUSSION_NOTICE" -> {
                return parseNoticeMessage()
            }
        }
        return null
    }

    private fun getValueFormAttrsByName(name: String): String {
        // Searches `source.metaData` first and returns a non-empty value from there at once.
        // Otherwise it repeats the search in `sourceMetaData`, and returns "" when neither list
        // has the name.
        return (source.metaData.find { it["name"] == name }?.get("value")
                ?: "").also {
            if (!TextUtils.isEmpty(it))
                return it
        }

        return source.sourceMetaData.find { it["name"] == name }?.get("value") ?: ""
    }

    private fun parseNoteMessage(): DiscussionNoteMessage {
        return DiscussionNoteMessage().apply {
            deliveryId = relationDeliveryId
            // The generic parse makes Gson turn nested objects into `LinkedTreeMap` and arrays
            // into `ArrayList`. Each part is therefore written back to JSON and parsed again into
            // its typed class. A missing or null key makes the cast throw, and the caller catches
            // that.
            val map = Gson().fromJson<Map<String?, Any?>>(bodyData, object : TypeToken<Map<String?, Any?>?>() {}.type)
            creator = Gson().fromJson(Gson().toJson(map["creator"] as LinkedTreeMap<*, *>), NoteCreator::class.java)
            contents = Gson().fromJson(Gson().toJson(map["contents"] as ArrayList<*>), object : TypeToken<ArrayList<NoteItemContent>>() {}.type)
            note = Gson().fromJson(Gson().toJson(map["note"] as LinkedTreeMap<*, *>), Note::class.java)
            selves = Gson().fromJson(Gson().toJson(map["selves"] as ArrayList<*>), object : TypeToken<ArrayList<NoteItemContent>>() {}.type)
        }
    }

    private fun parseNoticeMessage(): DiscussionNoticeMessage {
        return DiscussionNoticeMessage().apply {
            deliveryId = relationDeliveryId
            // Notices take their text from the source content, not from `bodyData`.
            text = this@TodoInRest.source.sourceContent
        }
    }

    private fun parseShareMessage(): ShareChatMessage {
        return ShareChatMessage().apply {
            deliveryId = relationDeliveryId
            // The display fields are read as nullable strings, but `share_message` must be present
            // as an object, or the cast throws.
            val map = Gson().fromJson<Map<String, Any?>>(bodyData, object : TypeToken<Map<String, Any?>>() {}.type)
            mDisplayAvatar = map["display_avatar"] as String?
            mMyName = map["my_name"] as String?
            mShareType = map["share_type"] as String?
            val messageModel = map["share_message"] as LinkedTreeMap<*, *>
            // The parsed link body is stored as is, and its title, URL, avatar and summary are
            // also copied into the article item that the share message displays.
            with(Gson().fromJson(Gson().toJson(messageModel), ShareChatMessage.LinkShareBody::class.java)) {
                mLinkShareBody = this
                mArticleItem.apply {
                    title = this@with.mTitle
                    url = this@with.mUrl
                    mCoverUrl = this@with.mAvatar
                    summary = this@with.mSummary
                }
                if (isShareLinkType()) {
                    // 获取 制作投票模板 url, 将 poll_id 替换进去, 方可 正常跳转
                    mArticleItem.url = mArticleItem.url.replace("{{poll_id}}", this@TodoInRest.source.sourceId)
                }
            }
        }
    }

    fun asTodo(): Todo {
        return Todo().apply {
            for (participant in this@TodoInRest.doneParticipantIds) {
                doneParticipantIds.add(participant.id.userId)
            }
            attrs = this@TodoInRest.attrs
            chatId = this@TodoInRest.chatId
            createTime = this@TodoInRest.createTime
            disabled = this@TodoInRest.disabled
            doneCount = this@TodoInRest.doneCount
            doneParticipants = this@TodoInRest.doneParticipants
            inProgressParticipants = this@TodoInRest.inProgressParticipants
            keeper = this@TodoInRest.keeper
            modifyTime = this@TodoInRest.modifyTime
            operationTime = this@TodoInRest.operationTime
            operationType = this@TodoInRest.operationType
            owner = this@TodoInRest.owner
            attrs = this@TodoInRest.attrs
            source = this@TodoInRest.source
            todoId = this@TodoInRest.todoId
        }
    }

    /**
     * The raw JSON text that the note and share parsers decode, or "" when no source metadata
     * entry is named body.
     */
    val bodyData: String
        get() {
            return getValueFormAttrsByName("body")
        }

    val bodyType: String
        get() {
            return getValueFormAttrsByName("body_type")
        }

    fun getDoneCountFromAttrs(): Int {
        // Returns -1 when the attribute is missing or its value is not an integer.
        return attrs.find { it["name"] == "done_count" }?.get("value")?.toIntOrNull() ?: -1
    }

    /**
     * The `delivery_id` value that every message built by this class gets as its `deliveryId`.
     */
    val relationDeliveryId: String
        get() {
            return getValueFormAttrsByName("delivery_id")
        }

    /**
     * Parses the metadata again on every read. An unrecognised message type or a failed parse
     * leaves the avatar as "".
     */
    val todoAvatar: String
        get() {
            var avatar = ""
            parseTodoToFakeMsg()?.let {
                when {
                    it is DiscussionNoteMessage -> {
                        avatar = "icf://w6s_skin_icf_todo_label_discussion_note"
                    }
                    it is DiscussionNoticeMessage -> {
                        avatar = "icf://w6s_skin_icf_todo_label_discussion_announcement"
                    }
                    it is ShareChatMessage -> {
                        // Vote links get a fixed vote icon. Other links show the avatar taken from
                        // their link body.
                        avatar = if (it.isVoteUrl()) {
                            "icf://w6s_skin_icf_todo_label_vote"
                        } else {
                            it.mLinkShareBody.mAvatar
                        }
                    }
                }
            }
            return avatar
        }

    /**
     * Vote shares show their summary and other shares their title. Notes show their session title.
     * Any other message, or no message at all, shows the source content.
     */
    val todoShowInFeature: String
        get() {
            parseTodoToFakeMsg()?.let {
                when (it) {
                    is ShareChatMessage -> {
                        val shareMessage = it.mLinkShareBody
                        return if (it.isVoteUrl()) shareMessage?.mSummary ?: "" else shareMessage?.mTitle ?: ""
                    }
                    is DiscussionNoteMessage -> {
                        // Reading this property also writes the note title into
                        // `source.sourceContent`, so later reads of the source content see the
                        // title.
                        source.sourceContent = it.getSessionShowTitle()
                        return it.getSessionShowTitle()
                    }
                    else -> return source.sourceContent
                }
            }

            return source.sourceContent
        }

    fun isDeleted(): Boolean {
        return 3 == operationType
    }

    fun isDone(): Boolean {
        return 2 == operationType
    }

    val isMyTodo: Boolean
        get() {
            return keeper.keeperId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.applicationContext)
        }

    fun isReadyToDone(): Boolean {
        return 1 == operationType
    }

    fun parseTodoToFakeMsg(): ChatPostMessage? {
        val bodyType = bodyType // body_type
        if (!TextUtils.isEmpty(bodyType) && ListUtils.isEmpty(source.metaData) && ListUtils.isEmpty(source.sourceMetaData)) {
            return null
        }
        // An empty body type reaches the dispatcher and comes back as null.
        return doParseTodoToFakeMsg(bodyType)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Every value written here has to be read back in the same order and with the same type by
        // `ParcelCreator.createFromParcel`. `operationType`, `chatId`, `operationTime` and an
        // assigned `doneCount` are not written and are lost after a round trip.
        source.writeToParcel(dest, 0)
        dest.writeInt(doneParticipantIds.size)
        for (mDoneParticipantId in doneParticipantIds) {
            mDoneParticipantId.writeToParcel(dest, 0)
        }
        dest.writeInt(attrs.size)
        for (attribute in attrs) {
            // Each attribute map is written as its entry count followed by alternating key and
            // value strings, so insertion order survives the round trip.
            dest.writeInt(attribute.size)
            for (entry in attribute.entries) {
                dest.writeString(entry.key)
                dest.writeString(entry.value)
            }
        }
        dest.writeInt(if (disabled) 1 else 0)
        owner.writeToParcel(dest, 0)
        keeper.writeToParcel(dest, 0)
        todoId.writeToParcel(dest, 0)
        dest.writeInt(inProgressParticipants.size)
        for (participant in inProgressParticipants) {
            participant.writeToParcel(dest, 0)
        }
        dest.writeInt(doneParticipants.size)
        for (participant in doneParticipants) {
            participant.writeToParcel(dest, 0)
        }
        dest.writeLong(createTime)
        dest.writeLong(modifyTime)
    }

    class ParcelCreator : Parcelable.Creator<TodoInRest> {
        /**
         * Each list is rebuilt from the count written just before its items. A count of 0 gives an
         * empty list.
         */
        override fun createFromParcel(source: Parcel): TodoInRest {
            val todoSource = TodoSource.CREATOR.createFromParcel(source)
            var size = source.readInt()
            val doneParticipantIds = mutableListOf<TodoParticipant>()
            while (size != 0) {
                doneParticipantIds.add(TodoParticipant.CREATOR.createFromParcel(source))
                size--
            }
            size = source.readInt()
            val attrs = arrayListOf<LinkedHashMap<String, String>>()
            while (size != 0) {
                val attrsSize = source.readInt()
                val attrsMap = linkedMapOf<String, String>()
                var attrsCount = attrsSize
                while (attrsCount != 0) {
                    attrsMap.put(source.readString(), source.readString())
                    attrsCount--
                }
                attrs.add(attrsMap)
                size--
            }
            val disabled = source.readInt() != 0
            val owner = TodoOwner.CREATOR.createFromParcel(source)
            val keeper = TodoKeeper.CREATOR.createFromParcel(source)
            val todoId = TodoId.CREATOR.createFromParcel(source)
            size = source.readInt()
            val inProgressParticipants = LinkedList<TodoParticipant>()
            while (size != 0) {
                inProgressParticipants.add(TodoParticipant.CREATOR.createFromParcel(source))
                size--
            }
            size = source.readInt()
            val doneParticipants = LinkedList<TodoParticipant>()
            while (size != 0) {
                doneParticipants.add(TodoParticipant.CREATOR.createFromParcel(source))
                size--
            }
            val createTime = source.readLong()
            val modifyTime = source.readLong()
            // The rebuilt object gets the class defaults for the fields that were not parceled:
            // operation type 0, an empty chat id, operation time -1 and no assigned done count.
            return TodoInRest(
                    todoSource, doneParticipantIds, attrs, disabled,
                    owner, keeper, todoId, inProgressParticipants,
                    doneParticipants, createTime, modifyTime)
        }

        override fun newArray(size: Int): Array<TodoInRest?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TodoInRest> = ParcelCreator()
    }
}
