/*
 * Hosts one DocDirFragment that lists a directory of docs. start fills the launch intent with the
 * request params, display flags and a fixed volume tag. onCreate saves those extras and the move
 * mode before calling super, and createFragment passes the mode to the fragment's constructor and
 * the extras as its arguments. The activity also forwards messages to the forward screen and
 * closes itself when a screen it started reports back asking to be dismissed.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.support.SingleFragmentActivity
import com.w6s.AppContextHolder
import com.prirator.api.request.DocIntentParams
import com.prirator.fragment.listener.DocCenterCallback
import com.prirator.model.DocShower
import com.prirator.ui.protal.DocDirFragment

class DocDirActivity: SingleFragmentActivity(), DocCenterCallback {


    private var extras: Bundle? = null
    private lateinit var fragment: DocDirFragment
    /**
     * Read from INTENT_MOVE_MODE in onCreate, 0 when absent, and fixed into the fragment when the
     * fragment is created.
     */
    private var moveMode = 0

    override fun transferMessage(message: ChatPostMessage) {
        val controlAction = TransferMessageControlAction()
        controlAction.sendMessageList = arrayListOf(message)
        controlAction.max = 100
        startActivity(TransferMessageActivity.createIntent(AppContextHolder.getAppContext(),controlAction))
    }

    override fun onDocAction(docShower: DocShower, adapterType: String) {

    }



    override fun createFragment(): Fragment {
        fragment = DocDirFragment(moveMode)
        fragment.setDocOpsListener(this)
        fragment.arguments = extras
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 10051 with RESULT_OK and INTENT_DISMISS_ACTIVITY set to true closes
        // this screen; the same data becomes this screen's result, so whoever waits on it sees the
        // same dismiss flag.
        if(requestCode == 10051 && resultCode == Activity.RESULT_OK && data!=null
                && data.getBooleanExtra("INTENT_DISMISS_ACTIVITY",false)){
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        extras = this.intent.extras
        // Read before super.onCreate so the value is already set if the fragment is built during
        // that call.
        moveMode = this.intent.getIntExtra("INTENT_MOVE_MODE",0)
        super.onCreate(savedInstanceState)
        // A page the system recreated was not made by createFragment, so it is given this screen here.
        (getFragment() as? DocDirFragment)?.setDocOpsListener(this)
    }

    companion object{

        fun start(context: Activity, intentParams: DocIntentParams,isDocDirAdapter:Boolean,isGlobalSearch:Boolean,canAddFavorition:Boolean){
            val i = Intent(context, DocDirActivity::class.java)
            i.putExtra("INTENT_PARAMS",intentParams)
            i.putExtra("INTENT_DOC_DIR_SHOW_SET_HEADER",isDocDirAdapter)
            // The volume tag is always this fixed value; the caller cannot choose it.
            i.putExtra("INTENT_VOLUME_TAG_PARAMS","RelativeDocsRepositoryTag")
            i.putExtra("INTENT_IS_GLOBAL_SEARCH",isGlobalSearch)
            i.putExtra("INTENT_DOC_CAN_ADD_FAVORITE",canAddFavorition)
            context.startActivity(i)
        }
    }
}
