/*
 * Models a discussion to-do that Gson fills from JSON and Android passes between components as a
 * Parcelable, and builds from it a chat message that supplies its icon and summary text.
 * getBodyType reads "body_type" from the source metadata, and parseTodoToFakeMsg sends it to the
 * note, notice or share parser. Any exception thrown while parsing drops to a poll-link fallback.
 * getTodoAvatar and getTodoShowInFeature both re-run this parse on every call. Done-count state
 * lives in _doneCount, the "done_count" attribute and the participant id list, read in that
 * priority, and writeToParcel and createFromParcel must keep the same field order.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.w6s.AppContextHolder
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.util.LinkedList

/**
 * Constructor properties carry Gson names for the JSON keys; the defaults give an empty item with
 * disabled set to true and both timestamps at -1.
 */
class Todo (

        @Expose
        @SerializedName("source")
        var source: TodoSource = TodoSource(),

        @Expose
        @SerializedName("participants")
        var doneParticipantIds: ArrayList<String> = arrayListOf(),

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
        var modifyTime: Long = -1

) : Parcelable, Serializable {

        /**
         * 操作类型, 见 isReadyToDone / isDone / isDeleted
         */
        @Expose
        var operationType: Int = 0

        /**
         * Held outside the constructor, so createFromParcel sets it after construction, after
         * operationType and before operationTime.
         */
        @Expose
        var chatId: String = ""

        @Expose
        var operationTime: Long = -1

        /**
         * Count set through setDoneCount; -1 marks it unset, and getDoneCount only uses it when it
         * is above zero.
         */
        private var _doneCount: Int = -1

        /**
         * Returns null when the body type is unrecognised, since doParseTodoToFakeMsgByBodyType
         * then yields null without throwing, so the fallback is not reached.
         */
        fun parseTodoToFakeMsg(): ChatPostMessage? {

                val bodyType = getBodyType()
                if (!TextUtils.isEmpty(bodyType) && ListUtils.isEmpty(source.metaData) && ListUtils.isEmpty(source.sourceMetaData)) {
                        return null;
                }

                return this.doParseTodoToFakeMsg(bodyType)
        }

        /**
         * Runs only after a parse exception. For a source whose sourceType equals "Poll", ignoring
         * case, it builds a link share to the configured poll page with poll_id set to the source
         * id and discussion_id set to the owner id; every other type yields null.
         */
        private fun doParseTodoFakeMsgFallback(): ShareChatMessage? {
                when {
                        "Poll".equals(source.sourceType, true) -> {
                                return ShareChatMessage().run {
                                        deliveryId = getRelationDeliveryId()
                                        mShareType = ShareChatMessage.ShareType.Link.toString()
                                        mArticleItem.url = DomainParamUtils.appendParams(AtworkConfig.POLL_CONFIG.pollUrl, mapOf("poll_id" to this@Todo.source.sourceId, "discussion_id" to owner.ownerId, "w6s_url_source" to "vote"))
                                        this
                                }
                        }
                }
                return null
        }

        /**
         * Wraps the typed parse in runCatching, so a malformed body is logged with its stack trace
         * instead of propagating. One example is a missing "creator" key, whose null fails the
         * cast in parseNoteMessage.
         */
        private fun doParseTodoToFakeMsg(bodyType: String): ChatPostMessage? {
                return runCatching {
                        doParseTodoToFakeMsgByBodyType(bodyType)
                }.getOrElse {
                        LogUtil2.log("[todo]", "todo 转消息异常 ——> ${Log.getStackTraceString(it)}")
                        doParseTodoFakeMsgFallback()

                }.apply {
                        // Reapplies the delivery id to whichever message results, including the
                        // fallback; a null result stays null.
                        this?.deliveryId = getRelationDeliveryId()
                }
        }

        /**
         * "DISCUSSION_NOTICE" and "NOTICE" share the notice parser; matching is exact and
         * case-sensitive, so any other spelling returns null.
         */
        private fun doParseTodoToFakeMsgByBodyType(bodyType: String): ChatPostMessage? {
                return when (bodyType) {
                        "DISCUSSION_NOTICE", "NOTICE" -> parseNoticeMessage()
                        "DISCUSSION_NOTE" -> {
                                parseNoteMessage()
                        }
                        "SHARE" -> parseShareMessage()
                        else -> null
                }
        }

        private fun getValueFormAttrsByName(name: String):String{

                var bodyAttr = source.metaData.find {
                        it["name"] == name
                }

                // A matching map without a "value" entry gives null here, which the emptiness
                // check treats like "".
                var value = if (bodyAttr.isNullOrEmpty()) "" else bodyAttr["value"]
                if (!TextUtils.isEmpty(value)) {
                        return value!!
                }

                bodyAttr = source.sourceMetaData.find {
                        it["name"] == name
                }

                value = if (bodyAttr.isNullOrEmpty()) "" else bodyAttr["value"]
                if (TextUtils.isEmpty(value)) {
                        value = ""
                }
                return value!!

        }

        fun getBodyData(): String? {
                return getValueFormAttrsByName("body")
        }

        fun getBodyType(): String {
                return getValueFormAttrsByName("body_type")
        }

        /**
         * Gson decodes the body into an untyped map whose nested objects come back as
         * LinkedTreeMap and arrays as ArrayList. Each part is then re-serialized to JSON and
         * decoded again into its typed class. A missing key makes its cast throw, and
         * doParseTodoToFakeMsg catches that.
         */
        private fun parseNoteMessage(): DiscussionNoteMessage? {

                return DiscussionNoteMessage().apply {
                        deliveryId = getRelationDeliveryId()
                        val gson = Gson()
                        val noteMap = gson.fromJson<Map<String?, Any?>>(getBodyData(), object : TypeToken<Map<String?, Any?>?>() {}.type)
                        creator = gson.fromJson<NoteCreator>(gson.toJson(noteMap["creator"] as LinkedTreeMap<*, *>), NoteCreator::class.java)
                        contents = gson.fromJson<ArrayList<NoteItemContent>>(gson.toJson(noteMap["contents"] as ArrayList<*>), object : TypeToken<ArrayList<NoteItemContent>>() {}.type)
                        note = gson.fromJson<Note>(gson.toJson(noteMap["note"] as LinkedTreeMap<*, *>), Note::class.java)
                        selves = gson.fromJson<ArrayList<NoteItemContent>>(gson.toJson(noteMap["selves"] as ArrayList<*>), object : TypeToken<ArrayList<NoteItemContent>>() {}.type)

                }
        }

        private fun parseNoticeMessage(): DiscussionNoticeMessage? {

                return DiscussionNoticeMessage().apply {

                        deliveryId = getRelationDeliveryId()
                        // Notice text comes from the source content, not from the body attribute.
                        text = this@Todo.source.sourceContent
                }

        }

        private fun parseShareMessage(): ShareChatMessage? {

                return ShareChatMessage().apply {

                        deliveryId = getRelationDeliveryId()
                        val gson = Gson()
                        // share_message must be a JSON object; its title, url, avatar and summary
                        // are copied into the article item below.
                        val shareMap = gson.fromJson<Map<String, Any?>>(getBodyData(), object : TypeToken<MutableMap<String, Any?>>() {}.type)
                        mDisplayAvatar = shareMap["display_avatar"] as String?
                        mMyName = shareMap["my_name"] as String?
                        mShareType = shareMap["share_type"] as String?
                        mLinkShareBody = gson.fromJson<ShareChatMessage.LinkShareBody>(gson.toJson(shareMap["share_message"] as LinkedTreeMap<*, *>), ShareChatMessage.LinkShareBody::class.java)
                        mArticleItem.title = mLinkShareBody.mTitle
                        mArticleItem.url = mLinkShareBody.mUrl
                        mArticleItem.mCoverUrl = mLinkShareBody.mAvatar
                        mArticleItem.summary = mLinkShareBody.mSummary

                        // For link shares the url may carry a "{{poll_id}}" placeholder, which is
                        // replaced case-sensitively by the source id. For example,
                        // "vote?id={{poll_id}}" with sourceId "p1" becomes "vote?id=p1".
                        if (isShareLinkType){

                                mArticleItem.url = mArticleItem.url.replace("{{poll_id}}",this@Todo.source.sourceId,false)

                        }

                }

        }

        /**
         * Returns the first positive count among the value given to setDoneCount, the "done_count"
         * attribute and the size of doneParticipantIds. Example: with _doneCount at -1 and
         * done_count "5" it returns 5; with done_count "abc" it returns the id list size. An
         * explicit 0 is not positive, so it falls through to the later sources.
         */
        fun getDoneCount(): Int {

                if (_doneCount > 0) {
                        return _doneCount
                }
                if(getDoneCountFromAttrs() > 0){
                        return getDoneCountFromAttrs()
                }
                return doneParticipantIds.size


        }
        fun setDoneCount(count: Int){

                this._doneCount = count
        }

        /**
         * Reads the "value" of the first attrs map named "done_count"; a missing map, a missing
         * value or non-integer text yields -1.
         */
        fun getDoneCountFromAttrs(): Int {
                return attrs.find {
                        it["name"] == "done_count"
                }?.get("value")?.let {
                        it.toIntOrNull()
                } ?: -1
        }

        /**
         * Maps the rebuilt message to an icon: the note or notice label, the vote label when the
         * share's isVoteUrl is true, otherwise the shared link's avatar. Returns "" when no
         * message can be built or its type is none of these.
         */
        fun getTodoAvatar(): String {

                parseTodoToFakeMsg()?.let {
                        return if (it is DiscussionNoteMessage) {
                                "icf://w6s_skin_icf_todo_label_discussion_note"
                        } else if (it is DiscussionNoticeMessage) {
                                "icf://w6s_skin_icf_todo_label_discussion_announcement"
                        } else if (it is ShareChatMessage) {

                                if(it.isVoteUrl){
                                        "icf://w6s_skin_icf_todo_label_vote"
                                }else {
                                        it.mLinkShareBody.mAvatar
                                }

                        }else{
                                ""
                        }
                }
                return ""

        }

        fun getTodoShowInFeature(): String {
                parseTodoToFakeMsg()?.let {
                        if(it is ShareChatMessage){
                                return if (it.isVoteUrl) {
                                        it.mLinkShareBody?.mSummary ?: ""
                                } else {
                                        it.mLinkShareBody?.mTitle ?: ""
                                }

                        }else if(it is DiscussionNoteMessage){
                                source.sourceContent = it.sessionShowTitle
                                return it.sessionShowTitle
                        }

                        return source.sourceContent
                }
                return source.sourceContent
        }

        /**
         * operationType codes are 1 for ready to done, 2 for done and 3 for deleted; the default 0
         * matches none of these.
         */
        fun isDone(): Boolean {
                return operationType == 2
        }

        fun isReadyToDone(): Boolean {
                return operationType == 1
        }

        fun isDeleted(): Boolean {
                return operationType == 3
        }


        fun getRelationDeliveryId(): String{
                return getValueFormAttrsByName("delivery_id")
        }

        /**
         * 当前登录人是否为该待办的 keeper
         */
        fun isMyTodo(): Boolean {
                // Compares the keeper id with the id of the logged-in user, read through the
                // application context.
                val isMyTodo = keeper.keeperId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.get())
                return isMyTodo
        }


        /**
         * Writes the constructor fields in constructor order, then operationType, chatId,
         * operationTime and _doneCount. createFromParcel reads in exactly this order, so an added
         * field must sit at the same position in both. Lists and maps are preceded by their size,
         * so the reader knows how many entries follow.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                source.writeToParcel(parcel, 0)
                parcel.writeInt(doneParticipantIds.size)
                for (i in doneParticipantIds) {
                        parcel.writeString(i)
                }
                parcel.writeInt(attrs.size)
                for (j in attrs) {
                        // Each attribute map is written as its entry count followed by key and
                        // value string pairs in iteration order.
                        parcel.writeInt(j.size)
                        for (k in j) {
                                parcel.writeString(k.key)
                                parcel.writeString(k.value)
                        }
                }
                parcel.writeInt(if (disabled) 1 else 0)
                owner.writeToParcel(parcel, 0)
                keeper.writeToParcel(parcel, 0)
                todoId.writeToParcel(parcel, 0)
                parcel.writeInt(inProgressParticipants.size)
                for (i in inProgressParticipants) {
                        i.writeToParcel(parcel, 0)
                }

                parcel.writeInt(doneParticipants.size)
                for (i in doneParticipants) {
                        i.writeToParcel(parcel, 0)
                }
                parcel.writeLong(createTime)
                parcel.writeLong(modifyTime)
                parcel.writeInt(operationType)
                parcel.writeString(chatId)
                parcel.writeLong(operationTime)
                parcel.writeInt(_doneCount)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Todo> {
                /**
                 * Rebuilds each list from the count written ahead of it; null strings come back as
                 * "" so the non-null types hold.
                 */
                override fun createFromParcel(parcel: Parcel): Todo {

                        val source = TodoSource.CREATOR.createFromParcel(parcel)

                        val idCount = parcel.readInt()
                        val doneParticipantIds = ArrayList<String>(idCount)
                        for (i in 0 until idCount) {
                                doneParticipantIds.add(parcel.readString() ?: "")
                        }

                        val attrCount = parcel.readInt()
                        val attrs = ArrayList<LinkedHashMap<String, String>>(attrCount)
                        for (i in 0 until attrCount) {
                                val mapValueCount = parcel.readInt()
                                val map = LinkedHashMap<String, String>(mapValueCount)
                                for (j in 0 until mapValueCount) {
                                        // The key is read before the value, matching the writer; a
                                        // repeated key overwrites the earlier entry.
                                        map[parcel.readString() ?: ""] = parcel.readString() ?: ""
                                }
                                attrs.add(map)
                        }

                        val disabled = parcel.readInt() != 0
                        val owner = TodoOwner.CREATOR.createFromParcel(parcel)
                        val keeper = TodoKeeper.CREATOR.createFromParcel(parcel)
                        val todoId = TodoId.CREATOR.createFromParcel(parcel)

                        val ipCount = parcel.readInt()
                        val inProgressParticipants = LinkedList<TodoParticipant>()
                        for (i in 0 until ipCount) {
                                inProgressParticipants.add(TodoParticipant.CREATOR.createFromParcel(parcel))
                        }

                        val dpCount = parcel.readInt()
                        val doneParticipants = LinkedList<TodoParticipant>()
                        for (i in 0 until dpCount) {
                                doneParticipants.add(TodoParticipant.CREATOR.createFromParcel(parcel))
                        }

                        val createTime = parcel.readLong()
                        val modifyTime = parcel.readLong()
                        // The four non-constructor fields are read last, after construction,
                        // matching the tail of writeToParcel; setDoneCount restores the stored
                        // count, including -1.
                        return Todo(source, doneParticipantIds, attrs, disabled, owner, keeper, todoId, inProgressParticipants, doneParticipants, createTime, modifyTime).apply {
                                operationType = parcel.readInt()
                                chatId = parcel.readString() ?: ""
                                operationTime = parcel.readLong()
                                setDoneCount(parcel.readInt())
                        }
                }

                override fun newArray(size: Int): Array<Todo?> {
                        return arrayOfNulls(size)
                }
        }
}
