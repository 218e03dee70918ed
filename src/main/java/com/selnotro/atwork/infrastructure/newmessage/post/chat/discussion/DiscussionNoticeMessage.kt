/*
 * Models a discussion notice message whose text serves as both the search string and the session
 * title. Its message and chat bodies come straight from originalRawMessageData rather than from
 * its own fields.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion

import com.selnotro.atwork.infrastructure.model.discussion.DiscussionOperator
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DiscussionNoticeMessage : ChatPostMessage() {

    @SerializedName("IS_NOTICE_MESSAGE")
    @Expose
    var isNoticeMessage: Boolean = true

    @Expose
    var text: String = ""

    @SerializedName("operator")
    @Expose
    var operator: DiscussionOperator = DiscussionOperator()

    /** The discussion the notice was posted to. */
    val discussionId: String
        get() = to

    override fun needCount(): Boolean {
        return true;
    }

    override fun needNotify(): Boolean {
        return true;
    }

    override fun getSearchAbleString(): String {
        return text
    }

    override fun getSessionShowTitle(): String {
        return text
    }

    override fun getChatType(): ChatType {
        return ChatType.Text
    }

    override fun getMessageBody(): MutableMap<String, Any> {
        return originalRawMessageData;
    }

    override fun getChatBody(): Map<String, Any> {
        // Takes the body entry of the raw data; if the raw data is null or body is not a map, an
        // empty map is returned.
        return this.originalRawMessageData?.get("body") as? Map<String, Any> ?: HashMap<String, Any>()
    }
}
