package com.prirator.fragment.listener

import com.prirator.model.DocShower
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/**
 * The documents screen that hosts the document pages: it forwards a message built from a document
 * and acts on a document a page hands up (adapterType names the list it came from).
 */
interface DocCenterCallback {
    fun transferMessage(message: ChatPostMessage)

    fun onDocAction(docShower: DocShower, adapterType: String)

    /** A doc's message to send: the message transferMessage forwards. */
    fun sendChatMessage(message: ChatPostMessage) = transferMessage(message)

    /** A rename the page leaves to the screen, handed up as a doc action. */
    fun onRenameDoc(docShower: DocShower, adapterType: String) = onDocAction(docShower, adapterType)
}
