/*
 * Hosts one DocDetailFragment for a single doc and answers its callbacks. start packs the doc and
 * its volume info into the launch intent, and onCreate stores those extras before calling super.
 * createFragment then hands the extras to the new fragment as its arguments and registers this
 * activity as its listener. Rename requests coming back through onDocAction open the fragment's
 * rename dialog, and transferMessage sends a message to the forward screen.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.AppContextHolder
import com.prirator.fragment.listener.DocCenterCallback
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.VolumeInfo
import com.prirator.ui.protal.DocDetailFragment

class DocDetailActivity: SingleFragmentActivity(), DocCenterCallback {


    private var extras: Bundle? = null
    private lateinit var fragment: DocDetailFragment

    /**
     * Wraps the one message in a list and opens the forward screen with it, with max set to 100.
     */
    override fun transferMessage(message: ChatPostMessage) {
        val controlAction = TransferMessageControlAction()
        controlAction.sendMessageList = arrayListOf(message)
        controlAction.max = 100
        startActivity(TransferMessageActivity.createIntent(AppContextHolder.getAppContext(),controlAction))
    }

    /**
     * Every action, whatever adapterType is, opens the fragment's rename dialog given the doc's
     * name.
     */
    override fun onDocAction(docShower: DocShower, adapterType: String) {
        fragment.run {
            this.showRenameDialog(docShower.docName)
        }
    }

    override fun createFragment(): Fragment {
        fragment = DocDetailFragment()
        fragment.arguments = extras
        fragment.setDocOpsListener(this)
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        extras = intent.extras
        super.onCreate(savedInstanceState)
    }

    companion object{

        fun start(context: Context, doc:Doc, volumeInfo: VolumeInfo){
            val i = Intent(context, DocDetailActivity::class.java)
            i.putExtra("INTENT_DOC_PARAMS",doc)
            i.putExtra("INTENT_VOLUME_INFO",volumeInfo)
            context.startActivity(i)
        }
    }
}
