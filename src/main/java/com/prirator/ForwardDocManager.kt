/*
 * Tracks documents picked for forwarding, grouped by an identifier, together with a chat message
 * built for each document and a running total of their sizes. addForwardDoc and removeForwardDoc
 * keep the id lists, the message map and the total in step, and clear resets all three. A single
 * shared instance holds this state.
 */
package com.prirator

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.prirator.model.Doc

class ForwardDocManager {

    companion object {
        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance = ForwardDocManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val docIdsInfo = HashMap<String, java.util.ArrayList<String>>()
    /**
     * Keyed by doc id alone, so the same doc under two identifiers shares one message.
     */
    private val docMessageMap = HashMap<String, ChatPostMessage>()
    private var totalSize = 0L

    fun addForwardDoc(identifier: String, doc: Doc, mediaId: String) {
        // An id already in this identifier's list is neither added nor counted again, but its
        // message below is still rebuilt.
        val docIds = (docIdsInfo[identifier] ?: arrayListOf()).apply {
            if (!contains(doc.id)) {
                add(doc.id)
                totalSize += doc.size
            }
        }
        docIdsInfo[identifier] = docIds

        docMessageMap[doc.id] = doc.toChatPostMessage("forward_copy", mediaId)
    }

    fun removeForwardDoc(identifier: String, doc: Doc) {
        val docIds = docIdsInfo[identifier] ?: return

        // The message and size are dropped only if this identifier's list holds the doc; an
        // unknown identifier returns early.
        if (docIds.contains(doc.id)) {
            docIds.remove(doc.id)

            docMessageMap.remove(doc.id)

            totalSize -= doc.size
        }
    }


    fun getDocIds(identifier: String): ArrayList<String> {
        return docIdsInfo[identifier] ?: arrayListOf()
    }

    fun getMessages(): ArrayList<ChatPostMessage> {
        return ArrayList<ChatPostMessage>().apply {
            addAll(docMessageMap.values)
        }
    }

    fun clear() {
        totalSize = 0L
        docIdsInfo.clear()
        docMessageMap.clear()
    }

    fun getTotalSize() = totalSize

    /** The total size and the messages, as the doc lists read them. */
    @get:JvmName("selectedSizeOf")
    val selectedSize: Long get() = totalSize

    @get:JvmName("messagesOf")
    val messages: ArrayList<ChatPostMessage> get() = getMessages()
}
