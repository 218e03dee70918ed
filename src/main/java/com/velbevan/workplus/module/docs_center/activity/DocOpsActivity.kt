/*
 * Runs the tabbed doc picker, a DocCenterBaseActivity whose tab pages this class supplies.
 * onCreate reads the move mode into organizationCount and INTENT_SELECT_MAX into selectedOrgIndex
 * before calling super. initFragmentData then fills the fragments list, which getFragments hands
 * to the base class: one directory page when the mode is 3, otherwise a my-docs page and a
 * shared-space page. The companion starters open the picker plainly or for a result, and
 * reloadData tells each page that the organization changed.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.atwork.api.sdk.employee.EmployeeApi
import com.selnotro.atwork.infrastructure.model.Employee
import com.google.android.material.tabs.TabLayout
import com.prirator.api.request.DocIntentParams
import com.prirator.fragment.listener.DocsListener
import com.prirator.fragment.listener.EmployeeQueryCallback
import com.prirator.model.DocShower
import com.prirator.ui.protal.DocDirFragment
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.ui.protal.ShareSpaceAndAssociateFragment

class DocOpsActivity : DocCenterBaseActivity()  {

    private var extras: Bundle? = null
    /**
     * Filled only by initFragmentData and walked by reloadData; getFragments returns this same
     * list cast to Fragment.
     */
    private val fragments = ArrayList<DocsCenterPortalBaseFragment>()

    override fun getFragments(): MutableList<Fragment> {
        return fragments as MutableList<Fragment>
    }

    override fun getFragmentTitles(): ArrayList<String> {
        val titles = ArrayList<String>()
        titles.addAll(resources.getStringArray(com.selnotro.atwork.oct.R.array.name_doc_check_space_tab_title).asList())
        return titles
    }

    override fun initFragmentData() {
        // Passed to both tab pages; it asks EmployeeManager for the employee and calls back only
        // on success, dropping any error.
        val listener = object : DocsListener {
            override fun queryEmployee(userId: String, orgCode: String, callback: EmployeeQueryCallback?) {
                EmployeeManager.getInstance().queryEmployee(this@DocOpsActivity, userId, orgCode, object : EmployeeApi.EmployeeCallback2 {
                    override fun onEmployeeLoaded(employee: Employee) {
                        callback?.onEmployeeQueried(employee)
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                    }

                })
            }

        }

        val count = organizationCount
        // in this mode a single directory list is shown without tabs
        if (count == 3){
            findViewById<TabLayout>(R.id.tl_docs).visibility = View.GONE
            // Requires INTENT_DOC_OPS_PARAMS in the extras; the cast throws if that value or the
            // extras bundle is missing.
            val intent = extras?.getParcelable<DocIntentParams>("INTENT_DOC_OPS_PARAMS") as DocIntentParams
            // Only volumeId, orgCode, volumeType and parentId are carried over into the params
            // that the directory page receives under INTENT_PARAMS.
            val newIntent = DocIntentParams().apply {
                this.volumeId = intent.volumeId
                this.orgCode = intent.orgCode
                this.volumeType = intent.volumeType
                this.parentId = intent.parentId
            }
            // The new keys go into the same bundle that becomes the page's arguments, next to the
            // keys the activity was started with.
            extras?.putParcelable("INTENT_PARAMS",newIntent)
            extras?.putBoolean("INTENT_DOC_DIR_SHOW_SET_HEADER",false)
            extras?.putBoolean("INTENT_IS_GLOBAL_SEARCH",false)
            extras?.putBoolean("INTENT_HIDE_TITLE_BAR",true)
            fragments.add(DocDirFragment(organizationCount).run {
                this.arguments = extras
                return@run this
            })
            return
        }
        // Both pages share the one extras bundle as arguments and get null, the listener and the
        // mode through their constructors.
        fragments.add(MyDocsFragment(null,listener,organizationCount).run {
            this.arguments = extras
            this
        })

        fragments.add(ShareSpaceAndAssociateFragment(null,listener,organizationCount).run {
            this.arguments = extras
            this
        })

    }

    override fun setupListeners() {

    }

    override fun initArguments() {
        transferListButton?.visibility = View.INVISIBLE
        moreButton?.visibility = View.INVISIBLE
    }

    override fun reloadData() {
        fragments.forEach {
            // Each page is told of the base class's current orgCode.
            it.onOrganizationSwitched(orgCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        extras = this.intent.extras
        organizationCount = this.intent.getIntExtra("INTENT_MOVE_MODE",0)
        // Falls back to 9 only when the extra is absent, as with start.
        selectedOrgIndex = this.intent.getIntExtra("INTENT_SELECT_MAX",9)
        LogUtil.log("maxSelectCount ${selectedOrgIndex}")
        super.onCreate(savedInstanceState)
    }

    override fun onDocAction(docShower: DocShower, adapterType: String) {
        
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return com.selnotro.atwork.oct.R.layout.activity_doc_ops
    }

    companion object{

        /**
         * Starts without a result and without INTENT_SELECT_MAX; a message, when given, goes under
         * INTENT_DOC_SAVE_MESSAGE.
         */
        fun start(context: Context, message: ChatPostMessage?, moveMode:Int){
            val i = Intent(context, DocOpsActivity::class.java)
            i.putExtra("INTENT_MOVE_MODE",moveMode)
            message?.run { i.putExtra("INTENT_DOC_SAVE_MESSAGE",this) }
            context.startActivity(i)
        }

        fun startForResult(fragment: Fragment, requestCode: Int, moveMode:Int, max: Int = -1){
            startForResultWithMax(fragment, requestCode,moveMode, max)
        }

        /** Opens the picker of docs to send (moveMode 4); the picked docs come back to the fragment. */
        fun startForDocSend(fragment: Fragment, requestCode: Int, moveMode: Int) {
            startForResult(fragment, requestCode, moveMode)
        }

        /**
         * The result goes to the fragment's onActivityResult with requestCode. For example,
         * startForResultWithMax(f, 7, 2) sends mode 2 and max -1, so onCreate sets
         * organizationCount 2 and selectedOrgIndex -1 and initFragmentData builds the two tab
         * pages.
         */
        fun startForResultWithMax(fragment: Fragment, requestCode: Int, moveMode: Int, max: Int = -1){
            val i = Intent(fragment.context, DocOpsActivity::class.java)
            i.putExtra("INTENT_MOVE_MODE",moveMode)
            i.putExtra("INTENT_SELECT_MAX",max)
            fragment.startActivityForResult(i,requestCode)
        }

    }

}
