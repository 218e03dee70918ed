/*
 * Shows a form for an organization name and the user's real name. On submit it searches companies
 * by that name, then either sends the user into a join flow or offers to create a new
 * organization, depending on the mode passed in the "ACTION_TYPE" argument. initViews reads the
 * mode and attaches text watchers that enable the done button only while both fields pass their
 * checks. registerListener then wires the back and done buttons. Both modes run the same paged
 * search and pick selectedCompany the same way, keeping the outcome in companyList, companyExists
 * and selectedCompany, which every submit resets before it decides which dialog or screen comes
 * next.
 */
package com.selnotro.atwork.login.agreement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.api.sdk.ApiCallback2
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.CompanyInfo
import com.selnotro.atwork.api.sdk.auth.model.PagedQuery
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse
import com.selnotro.atwork.feature.login.api.AuthApi
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import java.util.ArrayList
import java.util.HashMap

/**
 * Back, from the system or from the title bar arrow, finishes the host activity rather than
 * leaving the fragment alone, so closing this form closes its whole screen.
 */
class CreateOrganizationFragment : BaseFragment() {

    /**
     * Assigned in onAttach and used as the context for the loading dialog, the alert dialogs, the
     * login user lookups and the AddCompanyActivity intents; it stays null until the fragment is
     * attached.
     */
    var hostActivity :Activity? = null
        private set
    private var backButton : ImageView? = null
    private var titleView: TextView? = null
    private var organizationTitleView : TextView? = null
    var organizationNameView : TextView? = null
        private set
    var realNameView : TextView? = null
        private set
    var doneView : TextView? = null
        private set
    /**
     * Replaced by the result list of each search and cleared at the start of every submit, so it
     * only ever reflects the latest query.
     */
    var companyList : ArrayList<CompanyItem>? = null
    /**
     * Set true whenever the latest search returned at least one company, not only on an exact name
     * match; it is always set together with selectedCompany.
     */
    var companyExists : Boolean = false
    /**
     * The dialog fields hold the most recent instance so their own listener lambdas can dismiss
     * them; each submit builds a fresh dialog and overwrites the field.
     */
    var domainCompanyExistDialog : AtworkAlertDialog? = null
    var companyExistDialog  : AtworkAlertDialog? = null
    var createCompanyDialog : AtworkAlertDialog? = null
    /**
     * The exact-name match if one exists, otherwise the first result, otherwise null. For a typed
     * "Acme", results ["Acme Ltd", "Acme"] select "Acme", ["Acme Ltd"] selects "Acme Ltd", and an
     * empty or null list leaves it null with companyExists false.
     */
    var selectedCompany : CompanyItem? = null
    var noCompanyDialog : AtworkAlertDialog? = null

    /**
     * Emptied by clearCachedViews when the view is destroyed.
     */
    private var cachedViews: HashMap<Any?, Any?>? = null
    /**
     * Read from the fragment arguments in initViews; "ACTION_CREATE_TYPE" selects create mode and
     * any other value selects join mode. It stays empty until initViews runs.
     */
    var actionType : String = ""
        private set


    /**
     * Uses a null-safe call, so if the fragment is not attached nothing is finished, yet it still
     * reports true.
     */
    override fun onBackPressed(): Boolean {
        hostActivity?.finish()
        return true
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.hostActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_or_create_organization,container,false)
    }

    /**
     * registerListener relies on backButton and doneView having already been found by initViews;
     * while they are null, the null-safe calls set no listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        initData()
        registerListener()
    }

    override fun initViews(view: View?) {
        // The common title and back views are looked up inside the title bar container, not in the
        // whole layout.
        val titleBar = view?.findViewById<View>(com.megvii.meglive_sdk.R.id.title_bar)
        titleView = titleBar?.findViewById(R.id.title_bar_common_title)
        backButton = titleBar?.findViewById(R.id.title_bar_common_back)

        organizationTitleView = view?.findViewById(R.id.tv_organization_title)
        organizationNameView = view?.findViewById(R.id.et_organization_name)
        realNameView = view?.findViewById(R.id.et_real_name)
        doneView = view?.findViewById(R.id.tv_done)

        actionType = arguments?.get("ACTION_TYPE") as String
        // Only the heading text differs here between the two modes; the rest of the mode split
        // happens on submit.
        if (actionType == "ACTION_CREATE_TYPE") {
            organizationTitleView?.text = getString(R.string.create_company_info)
        } else {
            organizationTitleView?.text = getString(R.string.add_company_info)
        }

        // This prefill happens before the watcher below is attached, so it does not update the
        // done button itself; the button keeps its layout state until either field is edited.
        realNameView?.setText(LoginUserInfo.getInstance().getLoginUserName(hostActivity))

        // Both watchers run the same check, so the button reflects both fields whichever one
        // changes.
        realNameView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads both views rather than the changed text s, so the result covers the
                // combined state. For example, with real name "Li" and organization "Ab" the
                // length check fails and the button is grey and disabled; typing a third character
                // into the organization name enables it.
                if (isNotEmpty(realNameView?.text.toString()) && isNameLengthValid(organizationNameView?.text.toString())) {
                    doneView?.isEnabled = true
                    doneView?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    doneView?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    doneView?.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        organizationNameView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isNotEmpty(realNameView?.text.toString()) && isNameLengthValid(organizationNameView?.text.toString())) {
                    doneView?.isEnabled = true
                    doneView?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    doneView?.setBackgroundResource(R.drawable.bg_register_next_gray)
                    doneView?.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


    /**
     * Empty; it is still called from onViewCreated before the listeners are registered.
     */
    fun initData() {
    }

    fun registerListener() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })

        doneView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // A new loading dialog is created on every click. Each callback path dismisses it:
                // networkFail does so at once, and onCallSuccess does so after the outcome dialog
                // or activity has been started.
                val loadingDialog = LoadingDialog2(hostActivity)
                loadingDialog.showLoading()
                // Clears the previous result list before the new search, so a stale list is never
                // scanned if the response is slow.
                companyList?.clear()

                if (actionType == "ACTION_CREATE_TYPE") {
                    // Searches by the typed organization name and asks for the first page of at
                    // most 100 results, using the current time in milliseconds as the time field.
                    val pagedQuery = PagedQuery()
                    pagedQuery.query = organizationNameView?.text.toString()
                    pagedQuery.time = System.currentTimeMillis().toString()
                    pagedQuery.limit = 100
                    pagedQuery.skip = 0

                    AuthApi(AppContextHolder.getAppContext()).queryCompanies(pagedQuery, object : ApiCallback2 {
                        override fun networkFail(errorCode: Int, msg: String?) {
                            loadingDialog.dismissLoading()
                            ErrorHandleUtil.handleError(errorCode, msg)
                        }

                        override fun onCallSuccess(httpResult: HttpResult?) {
                            // Uses a non-null assertion on the HTTP result and casts its response
                            // to the company list type before replacing companyList.
                            val response: CompanyListResponseJson = httpResult!!.resultResponse as CompanyListResponseJson
                            companyList = response.result as ArrayList<CompanyItem>?
                            companyExists = false
                            // Both flags are reset before scanning so a previous submit's choice
                            // cannot carry over when the new list is empty or null.
                            selectedCompany = null

                            if (companyList != null) {
                                // Compares each name exactly with the current field text, and the
                                // first exact match ends the scan.
                                for (p in 0 until companyList?.size!!) {
                                    if (companyList?.get(p)?.name == organizationNameView?.text.toString()) {
                                        companyExists = true
                                        selectedCompany = companyList?.get(p) as CompanyItem
                                        break
                                    }
                                }

                                // no exact name match: fall back to the first search result
                                if (selectedCompany == null) {
                                    if (companyList?.size!! > 0) {
                                        companyExists = true
                                        selectedCompany = companyList?.get(0) as CompanyItem
                                    }
                                }
                            }

                            // In create mode any search result, even a partial match, counts as
                            // the company already existing and blocks direct creation.
                            if (companyExists) {
                                // The domain setting decides whether the existing company dialog
                                // offers a way forward into the join flow or only an
                                // acknowledgement.
                                if (DomainSettingsManager.getInstance().isAutoAddDomainCompanyEnable) {
                                    domainCompanyExistDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
                                    domainCompanyExistDialog?.setContentText(resources.getString(R.string.create_company_exist_show))
                                    domainCompanyExistDialog?.setTitleText(resources.getString(R.string.create_company_exist))
                                    domainCompanyExistDialog?.setPositiveText(resources.getString(R.string.ok))
                                    domainCompanyExistDialog?.show()
                                    // The negative button only closes the dialog, which leaves the
                                    // user on this form to edit the name.
                                    domainCompanyExistDialog?.setNegativeListener { alertDialogActions ->
                                        domainCompanyExistDialog?.dismiss()
                                    }
                                    domainCompanyExistDialog?.setPositiveListener { alertDialogActions ->
                                        domainCompanyExistDialog?.dismiss()

                                        // The bean carries the selected company's name, logo, code
                                        // and domain alongside the typed name in inputOrgName,
                                        // because the selected company may be a first-result
                                        // fallback whose name differs from what was typed.
                                        // joinState is copied from the bean's own applyState.
                                        val companyBean = AddCompanyBean()
                                        companyBean.orgName = selectedCompany?.name
                                        companyBean.orgLogo = selectedCompany?.logo
                                        companyBean.orgCode = selectedCompany?.orgCode
                                        companyBean.avatar = LoginUserInfo.getInstance().getLoginUserAvatar(hostActivity).toString()
                                        companyBean.joinState = companyBean.applyState
                                        companyBean.realName = realNameView?.text.toString()
                                        companyBean.domainId = selectedCompany?.domainId
                                        companyBean.inputOrgName = organizationNameView?.text.toString()
                                        val intent = Intent(hostActivity, AddCompanyActivity::class.java)
                                        intent.putExtra("REGISTER_JUMP_TYPE", "TAG_TYPE_LOGIN")
                                        intent.putExtra(AddUserInfoActivity.COMPANY_EXTRA, companyBean)
                                        startActivity(intent)

                                    }
                                } else {
                                    // Without auto-add the dialog hides its negative button, so
                                    // the only action is OK, which just dismisses it.
                                    companyExistDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
                                    companyExistDialog?.setContentText(resources.getString(R.string.create_company_exist_show))
                                    companyExistDialog?.setTitleText(resources.getString(R.string.create_company_exist))
                                    companyExistDialog?.setPositiveText(resources.getString(R.string.ok))
                                    companyExistDialog?.hideNegativeButton()
                                    companyExistDialog?.show()
                                    companyExistDialog?.setPositiveListener { alertDialogActions ->
                                        companyExistDialog?.dismiss()
                                    }
                                }
                            } else {
                                // No result at all leads to a confirmation that quotes the typed
                                // name before anything is created.
                                createCompanyDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
                                createCompanyDialog?.setContentText("${resources.getString(R.string.create_company_now)}${organizationNameView?.text},${resources.getString(R.string.create_company_sure)}")
                                createCompanyDialog?.setTitleText(resources.getString(R.string.make_sure_company_name))
                                createCompanyDialog?.show()
                                createCompanyDialog?.setNegativeListener { alertDialogActions ->
                                    createCompanyDialog?.dismiss()
                                }

                                createCompanyDialog?.setPositiveListener { alertDialogActions ->
                                    createCompanyDialog?.dismiss()

                                    // Only the name comes from user input; the other fields are
                                    // fixed literals or empty strings.
                                    val companyInfo = CompanyInfo()
                                    companyInfo.name =organizationNameView?.text.toString()
                                    companyInfo.sn = "sn"
                                    companyInfo.tel = "tel"
                                    companyInfo.email = ""
                                    companyInfo.serialNo = "serialNo"
                                    companyInfo.address = ""
                                    companyInfo.remark = ""

                                    // The loading dialog was already dismissed when the search
                                    // finished, so this request runs without a loading indicator,
                                    // and a failure only reaches the error handler.
                                    AuthApi(AppContextHolder.getAppContext()).createOrganization(companyInfo, object : ApiCallback3<CreateOrgResponse> {
                                        override fun networkFail(errorCode: Int, msg: String?) {
                                            ErrorHandleUtil.handleError(errorCode, msg)
                                        }

                                        override fun onSuccess(response: CreateOrgResponse) {
                                            ToastUtil.showToastMessage(resources.getString(R.string.create_success))

                                            val baseUrl = UrlConstantManager.getInstance().orgManagerUrl
                                            // orgManagerUrl is used as a format pattern with the
                                            // new orgCode inserted. A pattern ending in "/%s" with
                                            // code "X1" yields a URL ending in "/X1".
                                            val url = String.format(baseUrl, response.result.orgCode)
                                            val action = WebViewControlAction.create().setUrl(url).setVisible(false)
                                            val intent = WebViewActivity.getIntent(context,action)
                                            // The web page is started before this screen is
                                            // finished, so the user lands on the organization
                                            // manager page.
                                            startActivity(intent)
                                            finish()
                                        }
                                    })
                                }
                            }

                            // Runs right after the dialog is shown, so loading stops while the
                            // dialog waits; the dialog's button work happens later, in its
                            // listeners.
                            loadingDialog.dismissLoading()
                        }
                    })
                } else {
                    // Join mode runs the same search and the same match selection as create mode;
                    // only the handling of the outcome differs.
                    val pagedQuery = PagedQuery()
                    pagedQuery.query = organizationNameView?.text.toString()
                    pagedQuery.time = System.currentTimeMillis().toString()
                    pagedQuery.limit = 100
                    pagedQuery.skip = 0

                    AuthApi(AppContextHolder.getAppContext()).queryCompanies(pagedQuery, object : ApiCallback2 {
                        override fun networkFail(errorCode: Int, msg: String?) {
                            loadingDialog.dismissLoading()
                            ErrorHandleUtil.handleError(errorCode, msg)
                        }

                        override fun onCallSuccess(httpResult: HttpResult?) {
                            val response: CompanyListResponseJson = httpResult!!.resultResponse as CompanyListResponseJson
                            companyList = response.result as ArrayList<CompanyItem>?
                            companyExists = false
                            selectedCompany = null

                            if (companyList != null) {
                                for (p in 0 until companyList?.size!!) {
                                    if (companyList?.get(p)?.name == organizationNameView?.text.toString()) {
                                        companyExists = true
                                        selectedCompany = companyList?.get(p) as CompanyItem
                                        break
                                    }
                                }

                                // no exact name match: fall back to the first search result
                                if (selectedCompany == null) {
                                    if (companyList?.size!! > 0) {
                                        companyExists = true
                                        selectedCompany = companyList?.get(0) as CompanyItem
                                    }
                                }
                            }

                            // In join mode a match, exact or first-result fallback, goes straight
                            // to AddCompanyActivity with no confirmation dialog.
                            if (companyExists) {
                                val companyBean = AddCompanyBean()
                                companyBean.orgName = selectedCompany?.name
                                companyBean.orgLogo = selectedCompany?.logo
                                companyBean.orgCode = selectedCompany?.orgCode
                                companyBean.avatar = LoginUserInfo.getInstance().getLoginUserAvatar(hostActivity).toString()
                                companyBean.joinState = companyBean.applyState
                                companyBean.realName = realNameView?.text.toString()
                                companyBean.domainId = selectedCompany?.domainId
                                companyBean.inputOrgName = organizationNameView?.text.toString()
                                val intent = Intent(hostActivity, AddCompanyActivity::class.java)
                                intent.putExtra("REGISTER_JUMP_TYPE", "TAG_TYPE_LOGIN")
                                intent.putExtra(AddUserInfoActivity.COMPANY_EXTRA, companyBean)
                                startActivity(intent)
                            } else {
                                // With no result, the user can only dismiss this notice and adjust
                                // the name.
                                noCompanyDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
                                noCompanyDialog?.setContentText(resources.getString(R.string.perfect_company_name))
                                noCompanyDialog?.setTitleText(resources.getString(R.string.no_find_company))
                                noCompanyDialog?.hideNegativeButton()
                                noCompanyDialog?.show()
                                noCompanyDialog?.setPositiveListener { alertDialogActions ->
                                    noCompanyDialog?.dismiss()
                                }
                            }
                            loadingDialog.dismissLoading()
                        }
                    })
                }



            }
        })
    }

    fun clearCachedViews() {
        cachedViews?.clear()
    }

    /**
     * Runs the cache clear after the base class has torn down the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    /**
     * This is applied to the organization name. Length is measured by StringUtils.getLength, and
     * at least 3 passes.
     */
    fun isNameLengthValid(realName : String) :Boolean {
        return StringUtils.getLength(realName) >= 3
    }

    /**
     * TextUtils.isEmpty treats only null or zero length as empty, so a value of only spaces counts
     * as not empty here.
     */
    fun isNotEmpty(text : String) :Boolean {
        return !TextUtils.isEmpty(text)
    }
}
