/*
 * Shows a company the user can join during registration or login, and lets them enter the app,
 * choose another company, or create one. Setup reads an AddCompanyBean and a jump type from the
 * fragment arguments, fills the name and creator labels, picks the action button's label, and
 * fetches the company's employee count. The two action clicks go through AuthApi: one updates the
 * user profile and opens MainActivity, and the other closes the screen, warns that the company
 * exists, creates an organization, or navigates straight on, depending on jumpType and
 * DomainSettingsManager. Every network call shows a LoadingDialog2 and dismisses it in both the
 * success and failure callbacks.
 */
package com.selnotro.atwork.login.agreement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.ApiCallback
import com.selnotro.atwork.api.sdk.ApiCallback2
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.auth.model.CompanyInfo
import com.selnotro.atwork.api.sdk.auth.model.EmployeeCounts
import com.selnotro.atwork.api.sdk.auth.model.RecordFetchEntry
import com.selnotro.atwork.api.sdk.auth.model.UserInfo
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse
import com.selnotro.atwork.feature.login.api.AuthApi
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import com.google.gson.Gson

import org.json.JSONObject

/**
 * 加入公司界面
 */
class AddCompanyFragment : BaseFragment() {


    /**
     * Set in onAttach and null before it, so the dialogs and intents built from it need the
     * fragment to be attached.
     */
    private var hostActivity: Activity? = null

    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var nextButton: Button? = null
    private var companyNameView: TextView? = null
    private var creatorView: TextView? = null
    private var intoMainView: TextView? = null
    private var intoOrCreateView: TextView? = null
    private var addCompanyTitleView: TextView? = null
    private var memberView: TextView? = null

    private var emptyText = ""
    private var emptyText2 = ""
    /**
     * Register mode is the default; initViews replaces it when the arguments carry
     * "REGISTER_JUMP_TYPE". Only "TAG_TYPE_LOGIN" is ever compared, so any other value follows the
     * register branches.
     */
    private var jumpType = "TAG_TYPE_REGISTER"
    private var companyBean: AddCompanyBean? = null
    /**
     * The dialog listeners read this field rather than a local, so replacing it through
     * setAlertDialog changes which dialog they dismiss.
     */
    private var alertDialog: AtworkAlertDialog? = null

    /**
     * Finishes the whole host activity instead of popping this fragment, and returns true to mark
     * the back press as handled; the title-bar back button reuses it.
     */
    override fun onBackPressed(): Boolean {
        getParentActivity()?.finish()
        return true
    }

    /**
     * These accessors are what the click listeners and API callbacks read the fragment's state
     * through.
     */
    fun getParentActivity() = hostActivity

    fun getCompanyBean() = companyBean

    fun getJumpType() = jumpType

    fun getAlertDialog() = alertDialog

    fun getMemberView() = memberView

    fun setAlertDialog(alertDialog: AtworkAlertDialog?) {
        this.alertDialog = alertDialog
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        hostActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_add_company, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        // The safe calls in registerListener bind only views that are already non-null at this
        // point; a view still null gets no listener and no error is raised.
        registerListener()
    }

    fun registerListener() {
        backButton?.setOnClickListener { onBackPressed() }

        intoMainView?.setOnClickListener {
            //更新用户信息后进入主界面

            val advanceLoadingDialog = LoadingDialog2(getParentActivity())
            advanceLoadingDialog.show()
            val userInfo = UserInfo()
            userInfo.name = getCompanyBean()?.name
            userInfo.phone = getCompanyBean()?.phone
            userInfo.intro = getCompanyBean()?.name
            userInfo.avatar = getCompanyBean()?.avatar
            userInfo.companyCode = getCompanyBean()?.companyCode
            // On success this shows the approval toast and starts MainActivity without finishing
            // this screen; on failure it shows the server's error text.
            AuthApi(AppContextHolder.get()).updateUserInfo(userInfo, object : ApiCallback<Any?> {
                override fun onSuccess() {
                    advanceLoadingDialog.dismiss()
                    ToastUtil.showToastMessage(resources.getString(R.string.approved_success))
                    // 跳转主界面
                    val intent = Intent(getParentActivity(), MainActivity::class.java)
                    startActivity(intent)
                }

                override fun onFailure(errorCode: Int, error: String?) {
                    advanceLoadingDialog.dismiss()
                    ToastUtil.showToastMessage(error)
                }
            })
        }

        intoOrCreateView?.setOnClickListener {
            val loadingDialog = LoadingDialog2(getParentActivity())
            loadingDialog.show()
            // In login mode this button is labelled "select company" (see initViews) and only
            // closes the screen, so the loading dialog is dismissed at once.
            if (jumpType == "TAG_TYPE_LOGIN") {
                loadingDialog.dismiss()
                finish()

            } else {
                // This is the same condition initViews uses to choose the "create company" label.
                // For example, with domain settings enabled and creation not allowed, it is false,
                // the else branch runs, and the button reads "into app".
                if (!DomainSettingsManager.getInstance().isDomainEnabled || DomainSettingsManager.getInstance().isCreateCompanyAllowed) {

                    //公司名相同时，提示公司已存在
                    if (getCompanyBean()?.organizationName == getCompanyBean()?.serialNo) {
                        loadingDialog.dismiss()
                        setAlertDialog(AtworkAlertDialog(getParentActivity(), AtworkAlertDialog.Type.CLASSIC))
                        alertDialog?.setContentText(resources.getString(R.string.company_exist_back))
                        alertDialog?.setTitleText(resources.getString(R.string.company_exist_tip))
                        alertDialog?.show()
                        // Negative keeps the user on this screen; positive dismisses the dialog
                        // and closes the screen.
                        alertDialog?.setNegativeListener { alertDialog?.dismiss() }
                        alertDialog?.setPositiveListener {
                            alertDialog?.dismiss()
                            finish()
                        }

                    } else {
                        //公司名不相同，输入了新的公司名

                        //创建公司
                        val companyInfo = CompanyInfo()
                        // The new organization takes its name from the bean's serialNo; the other
                        // fields are fixed literals or empty strings.
                        companyInfo.name = getCompanyBean()?.serialNo
                        companyInfo.serialNumber = "sn"
                        companyInfo.telephone = "tel"
                        companyInfo.logo = ""
                        companyInfo.serialNo = "serialNo"
                        companyInfo.englishName = ""
                        companyInfo.traditionalChineseName = ""
                        AuthApi(AppContextHolder.get()).createOrganization(companyInfo, object : ApiCallback3<CreateOrgResponse> {
                            override fun onSuccess(response: CreateOrgResponse) {
                                loadingDialog.dismiss()

                                if (getJumpType() == "TAG_TYPE_LOGIN") {
                                    //跳转h5页面
                                    val str = String.format(UrlConstantManager.getInstance().orgManagerUrl, response.result.orgCode)
                                    val action = WebViewControlAction.create().setUrl(str).setVisible(false)
                                    val intent1 = WebViewActivity.getIntent(context, action)
                                    startActivity(intent1)

                                } else {
                                    // 跳转主界面
                                    val intent = Intent(getParentActivity(), MainActivity::class.java)
                                    startActivity(intent)
                                }

                            }

                            override fun onFailure(errorCode: Int, error: String?) {
                                loadingDialog.dismiss()
                                ToastUtil.showToastMessage(error)
                            }
                        })
                    }

                } else {
                    // No organization is created on this path; the dialog shown above is dismissed
                    // before navigating.
                    loadingDialog.dismiss()
                    if (getJumpType() == "TAG_TYPE_LOGIN") {
                        //跳转h5页面
                        val str = String.format(UrlConstantManager.getInstance().orgManagerUrl, PersonalShareInfo.getInstance().getCurrentOrg(AppContextHolder.get()))
                        val action = WebViewControlAction.create().setUrl(str).setVisible(false)
                        val intent1 = WebViewActivity.getIntent(context, action)
                        startActivity(intent1)

                    } else {
                        // 跳转主界面
                        val intent = Intent(getParentActivity(), MainActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Looks up the views, reads the arguments, and starts the employee-count request. The
     * listeners attached in registerListener depend on the fields assigned here.
     */
    override fun initViews(view: View?) {
        val headView = view?.findViewById<View>(R.id.title_bar)
        titleView = headView?.findViewById(R.id.title_bar_common_title)
        backButton = headView?.findViewById(R.id.title_bar_common_back)

        nextButton = view?.findViewById(R.id.tv_next)
        companyNameView = view?.findViewById(R.id.tv_company_name)
        creatorView = view?.findViewById(R.id.tv_creator)
        intoMainView = view?.findViewById(R.id.tv_into_main)
        intoOrCreateView = view?.findViewById(R.id.tv_into_or_create)
        memberView = view?.findViewById(R.id.tv_member)
        addCompanyTitleView = view?.findViewById(R.id.tv_add_company_title)

        addCompanyTitleView?.text = getString(R.string.could_your_company)

        companyBean = arguments?.getParcelable(AddUserInfoActivity.TAG_COMPANY_INFO)
        // get returns Any?, so the cast throws ClassCastException if the argument is present but
        // not a String.
        if (arguments?.get("REGISTER_JUMP_TYPE") != null) jumpType = arguments?.get("REGISTER_JUMP_TYPE") as String

        companyBean?.let {
            companyNameView?.text = it.companyName
            // The creator label is the company_creator string with the creator's name appended
            // directly after it.
            creatorView?.text = resources.getString(R.string.company_creator) + it.creatorName
        }

        if (jumpType == "TAG_TYPE_LOGIN") intoOrCreateView?.text = resources.getString(R.string.select_company)
        else {
            // Domain enabled with creation forbidden means the button just enters the app; every
            // other register case offers company creation.
            if (DomainSettingsManager.getInstance().isDomainEnabled && !DomainSettingsManager.getInstance().isCreateCompanyAllowed) intoOrCreateView?.text = resources.getString(R.string.into_app)
            else intoOrCreateView?.text = resources.getString(R.string.create_company)
        }

        val loadingDialog = LoadingDialog2(hostActivity)
        loadingDialog.show()
        val recordFetchEntry = RecordFetchEntry()
        // A null bean leaves entryId null, and the request is still sent.
        recordFetchEntry.entryId = companyBean?.companyCode
        recordFetchEntry.recFetch = true
        AuthApi(AppContextHolder.get()).fetchRecord(recordFetchEntry, object : ApiCallback2 {
            override fun onSuccess(result: HttpResult?) {
                // The response body must be a JSON object holding a "result" field; JSONObject or
                // getString throws JSONException otherwise. That field's text is then mapped by
                // Gson onto EmployeeCounts.
                val jsonObject = JSONObject(result?.resultText).getString("result").toString()
                val gson = Gson()
                val recordFetchBean: EmployeeCounts = gson.fromJson(jsonObject, EmployeeCounts::class.java)
                // The count comes first, followed by the company_added string; for example, 12
                // followed by that suffix.
                memberView?.text = recordFetchBean.employeeCount.toString() + resources.getString(R.string.company_added)
                loadingDialog.dismiss()
            }

            override fun onFailure(errorCode: Int, error: String?) {
                loadingDialog.dismiss()
                // Failures go to ErrorHandleUtil with the code and message instead of the toast
                // the action buttons use.
                ErrorHandleUtil.handleError(errorCode, error)
            }
        })
    }

    fun initData() {

    }


}
