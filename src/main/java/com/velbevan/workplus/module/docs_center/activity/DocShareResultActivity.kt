/*
 * Shows a ShareResultFragment and serves as its ShareActionListener, turning the text the fragment
 * passes back into a share. Sharing to chat wraps the text in one outgoing TextChatMessage and
 * opens TransferMessageActivity with it. WeChat and QQ shares go through ExternalShareHelper. The
 * intent's extras become the fragment's arguments and are read before super.onCreate.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.share.ExternalShareType
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.manager.layout.ExternalShareHelper
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.AppContextHolder
import com.prirator.fragment.listener.ShareActionListener
import com.prirator.share.ShareResultFragment

class DocShareResultActivity : SingleFragmentActivity(), ShareActionListener {
    private var args: Bundle? = null

    override fun createFragment(): Fragment {
        return ShareResultFragment().apply {
            // The activity registers itself, so the fragment's share callbacks arrive in
            // shareToChat, shareToWeChat and shareToQQ below.
            setListener(this@DocShareResultActivity)
            arguments = args
        }
    }

    override fun shareToChat(text: String) {
        val action = createTransferAction(text)
        startActivity(
            TransferMessageActivity.TransferMessageIntentFactory.create(
                AppContextHolder.getAppContext(),
                action
            )
        )
    }

    private fun createTransferAction(text: String) : TransferMessageControlAction{
        // The message is marked as sender-side and in the Sending state before it is handed to the
        // transfer screen through sendMessageList.
        val chatPostMessage = TextChatMessage().also {
            it.text = text
            it.mBodyType = BodyType.Text
            it.chatSendType = ChatSendType.SENDER
            it.chatStatus = ChatStatus.Sending
        }

        val sendMsgList = arrayListOf<ChatPostMessage>(chatPostMessage)

        val action = TransferMessageControlAction()
        action.sendMessageList = sendMsgList
        action.max = 100

        return action
    }

    override fun shareToWeChat(text: String) {
        // Both external shares send the text unchanged; only the ShareType differs.
        ExternalShareHelper.share(this, ExternalShareType.ShareType.WXSession).send(text)
    }

    override fun shareToQQ(text: String) {
        ExternalShareHelper.share(this, ExternalShareType.ShareType.QQ).send(text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        args = intent.extras
        super.onCreate(savedInstanceState)
    }
}
