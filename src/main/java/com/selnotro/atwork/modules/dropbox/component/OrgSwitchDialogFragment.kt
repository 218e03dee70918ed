/*
 * Shows a dialog that lists mail accounts, one clickable row each, and reports the chosen account
 * to a listener. A caller builds the arguments with createArguments, attaches them and sets a
 * listener. onCreate then restores the account list and fetches the mail account service, and
 * onCreateView inflates the layout and builds the rows in setupViews. Each row's click passes the
 * account object resolved for that row back through AccountSelectListener.
 */
package com.selnotro.atwork.modules.dropbox.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import butterknife.R

import com.selnotro.atwork.component.OrgSwitchDialogItemView
import com.selnotro.atwork.infrastructure.model.email.K9Account
import com.selnotro.eim.android.k9master.api.MailAccountController
import com.xiaojinzi.component.impl.service.ServiceManager

import java.io.Serializable

class OrgSwitchDialogFragment : DialogFragment() {
    private var titleView: TextView? = null
    private var listener: AccountSelectListener? = null
    /**
     * Starts empty and is replaced in onCreate by the list from the arguments. It stays empty when
     * no arguments are set.
     */
    private var accounts: List<K9Account>? = ArrayList()
    private var accountApi: MailAccountController? = null
    private var orgSwitchLayout: LinearLayout? = null

    /**
     * When non-null, replaces the fixed default title at the end of setupViews.
     */
    private var title: String? = null

    private fun setupViews(view: View) {
        val context = view.context
        titleView = (view.findViewById<View>(R.id.title) as TextView)
        orgSwitchLayout = view.findViewById<View>(com.selnotro.atwork.oct.R.id.org_switch_layout) as LinearLayout
        titleView!!.text = "请选择邮箱账户"
        var i = 0
        for (account in accounts!!) {
            val orgSwitchDialogItemView = OrgSwitchDialogItemView(context)
            var orgAccount: Any? = null
            if (accountApi != null) {
                // Resolves the service's account object from the stored uuid. It stays null when
                // the service is missing or finds nothing, and the row then shows no name.
                orgAccount = accountApi!!.getAccount(context, account.accountuuid)
            }
            if (orgAccount != null) {
                orgSwitchDialogItemView.setOrgName(
                    if (accountApi == null) null else accountApi!!.getAccountName(
                        orgAccount
                    )
                )
            }
            // Only the first row shows the selected icon. For three accounts, row 0 gets
            // org_switch_select and rows 1 and 2 get org_switch_no_select.
            if (i == 0) {
                orgSwitchDialogItemView.setSelectImg(com.selnotro.atwork.oct.R.mipmap.org_switch_select)
            } else {
                orgSwitchDialogItemView.setSelectImg(com.selnotro.atwork.oct.R.mipmap.org_switch_no_select)
            }
            i++
            orgSwitchDialogItemView.setSelectVisible(View.VISIBLE)
            orgSwitchLayout!!.addView(orgSwitchDialogItemView)
            // Captured per row so that each click listener sends its own resolved account, which
            // may be null.
            val selectedAccount = orgAccount
            orgSwitchDialogItemView.setOnClickListener {
                // Clicks that happen before setListener is called are ignored.
                if (null != listener) {
                    listener!!.onAccountSelected(selectedAccount)
                }
            }
        }
        // the last item of the list is marked as such
        val view1 = orgSwitchLayout!!.getChildAt(accounts!!.size - 1)
        (view1 as OrgSwitchDialogItemView).markAsLastItem()
        if (title != null) titleView!!.text = title
    }

    fun setListener(listener: AccountSelectListener) {
        this.listener = listener
    }

    interface AccountSelectListener {
        fun onAccountSelected(account: Any?)
    }

    fun createArguments(k9Accounts: List<K9Account>?): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("K9ACCOUNT_LIST", k9Accounts as Serializable?)
        return bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog)
        val args = arguments
        if (args != null) {
            // Reads the same key that createArguments writes. The service lookup also happens only
            // when arguments exist.
            accounts =
                args.getSerializable("K9ACCOUNT_LIST") as List<K9Account>?
            accountApi = ServiceManager.get(MailAccountController::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.selnotro.atwork.oct.R.layout.fragment_org_switch, null)
        setupViews(view)
        setCancelable(true)
        return view
    }

    companion object

}
