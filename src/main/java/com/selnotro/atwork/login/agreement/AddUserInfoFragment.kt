/*
 * Collects a password, plus a real name and an organization name when registering, then registers
 * or sets up the account and routes the user onward. initViews reads the jump type, pin code,
 * phone number and user from the arguments, then hides fields to suit the mode; text watchers
 * recolor the Next button as fields fill in. A Next or Skip click leads to submitUserInfo, whose
 * SubmitCallback saves the returned token and fetches the user's own info. LoginCallback then
 * opens MainActivity, or queries companies by the typed organization name. CompanyListCallback
 * stores the results in companyItems, selectedCompanyIndex and selectedCompany, then opens
 * AddCompanyActivity, shows a dialog, or creates an organization.
 */
package com.selnotro.atwork.login.agreement

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.api.sdk.ApiCallback2
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.auth.model.CompanyInfo
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON
import com.selnotro.atwork.api.sdk.auth.model.PagedQuery
import com.selnotro.atwork.api.sdk.auth.model.RegisterRequest
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyItem
import com.selnotro.atwork.api.sdk.discussion.responseJson.CompanyListResponseJson
import com.selnotro.atwork.api.sdk.user.ApiCallbacks
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.organization.responseModel.CreateOrgResponse
import com.selnotro.atwork.feature.login.api.AuthApi
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.PasswordStrength
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.PhoneInfoUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.rom.RomPermissionUtil
import com.selnotro.atwork.login.helper.ContactLoader
import com.selnotro.atwork.login.helper.PermissionGuard
import com.selnotro.atwork.manager.BaseManager
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.login.activity.AddCompanyActivity
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.model.AddCompanyBean
import com.selnotro.atwork.modules.login.model.ContactInfo
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.support.BaseFragment
import com.w6s.AppContextHolder

/**
 * Fields bound in initViews are shared with the watchers, the click listeners and the nested
 * callbacks, so initViews must run before registerListener and before any text event.
 */
class AddUserInfoFragment : BaseFragment() {
    /**
     * Set in onAttach and used as the Context for every dialog and Intent built here.
     */
    var hostActivity: Activity? = null
        private set
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    var nextButton: Button? = null
        private set
    var organizationNameEdit: EditText? = null
        private set
    var realNameEdit: EditText? = null
        private set
    /**
     * lateinit, so any watcher or listener that touches it before initViews has run throws.
     */
    private lateinit var loginPwdEdit: EditText
    private lateinit var pwdToggleView: ImageView
    var promptView: TextView? = null
        private set
    private var organizationLayout: RelativeLayout? = null
    private var realNameLayout: RelativeLayout? = null
    private var addInfoView: TextView? = null
    private var skipView: TextView? = null
    private var user: User? = null
    /**
     * "TAG_TYPE_LOGIN" hides the name and organization fields and lets the password alone gate
     * Next. "TAG_TYPE_REGISTER" adds the name and organization checks. Any other value, including
     * empty, takes the non-login branches without the register checks.
     */
    var jumpType: String = ""
        private set
    private var pinCode: String = ""
    private var phoneNumber: String = ""
    /**
     * -1 means no company name matched exactly; CompanyListCallback resets it before each search.
     */
    var selectedCompanyIndex = -1
    var alertDialog: AtworkAlertDialog? = null
        private set
    var companyCheckDialog: AtworkAlertDialog? = null
    /**
     * Filled by ContactLoader once every permission in REQUIRED_PERMISSIONS is granted.
     */
    private var organizations: ArrayList<ContactInfo>? = null
    var companyItems: ArrayList<CompanyItem>? = null
    var selectedCompany: CompanyItem? = null
    /**
     * Passed to checkAndRequestPermissions, both from the Next handler and from the retry in the
     * denied-permission dialog.
     */
    val PERMISSION_REQUEST_CODE = 1
    val REQUIRED_PERMISSIONS = arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)

    /**
     * Keeps the host so dialogs and Intents still have a Context inside async callbacks.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.hostActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_add_user_info, container, false)
    }

    /**
     * Binds the views, reads the launch arguments, hides fields for the current mode, and installs
     * the two text watchers.
     */
    override fun initViews(view: View) {
        val titleBar = view.findViewById<View>(com.megvii.meglive_sdk.R.id.title_bar)
        titleView = titleBar.findViewById(R.id.title_bar_common_title)
        backButton = titleBar.findViewById(R.id.title_bar_common_back)
        organizationNameEdit = view.findViewById(R.id.et_organization_name)
        realNameEdit = view.findViewById(R.id.et_real_name)
        loginPwdEdit = view.findViewById(R.id.et_login_pwd)
        promptView = view.findViewById(R.id.tv_show_prompt)
        nextButton = view.findViewById(R.id.tv_done)
        organizationLayout = view.findViewById(R.id.ll_organization_name)
        realNameLayout = view.findViewById(R.id.ll_real_name)
        addInfoView = view.findViewById(R.id.tv_add_info)
        pwdToggleView = view.findViewById(R.id.ivPwdInputShowOrHide)
        skipView = view.findViewById(R.id.title_bar_common_right_text)

        this.skipView?.visibility = View.VISIBLE
        this.skipView?.text = getString(R.string.over_jump)

        // All four arguments must be present: a missing key or null arguments yields null, and
        // casting null to a non-null type throws.
        jumpType = arguments?.get("REGISTER_JUMP_TYPE") as String
        pinCode = arguments?.get("pin_code") as String
        phoneNumber = arguments?.get("REGISTER_PHONE_NUMBER") as String
        user = arguments?.get("user_data") as User

        // Login mode only sets a password, so both the organization and name rows are removed and
        // the heading text changes.
        if (!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_LOGIN") {
            organizationLayout?.visibility = View.GONE
            realNameLayout?.visibility = View.GONE
            addInfoView?.text = getString(R.string.please_set_pwd)
        }

        // Registering without company support keeps the real name row but drops the organization
        // row.
        if (!DomainSettingsManager.getInstance().isCompanyEnabled && !TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_REGISTER") {
            organizationLayout?.visibility = View.GONE
        }

        // Shows the eye toggle only while the password has text. In login mode the password alone
        // enables Next. Otherwise the name must be filled too: for example, password "a" with an
        // empty name keeps the gray background and shows the prompt.
        this.loginPwdEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                this@AddUserInfoFragment.pwdToggleView.visibility = if (!TextUtils.isEmpty(loginPwdEdit.text.toString()))
                    View.VISIBLE else View.INVISIBLE
                if (!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_LOGIN") {
                    if (!TextUtils.isEmpty(loginPwdEdit.text.toString())) {
                        nextButton?.setBackgroundResource(R.drawable.bg_register_next)
                        promptView?.visibility = View.GONE
                    } else {
                        nextButton?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        promptView?.visibility = View.VISIBLE
                    }
                } else {
                    if (!TextUtils.isEmpty(loginPwdEdit.text.toString()) &&
                            isNotEmpty(realNameEdit?.text.toString())
                    ) {
                        nextButton?.setBackgroundResource(R.drawable.bg_register_next)
                        promptView?.visibility = View.GONE
                    } else {
                        nextButton?.setBackgroundResource(R.drawable.bg_register_next_gray)
                        promptView?.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Uses the same password-and-name test as the password watcher but only changes the button
        // background, so the prompt's visibility changes only on password edits.
        this.realNameEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(loginPwdEdit.text.toString()) &&
                        isNotEmpty(realNameEdit?.text.toString())
                ) {
                    nextButton?.setBackgroundResource(R.drawable.bg_register_next)
                } else {
                    nextButton?.setBackgroundResource(R.drawable.bg_register_next_gray)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Treats null and "" alike as empty.
     */
    fun isNotEmpty(str: String?): Boolean = !TextUtils.isEmpty(str)

    /**
     * Regex.matches needs the whole password to match, and any one pattern is enough. For example,
     * with the pattern \d{6}, "123456" passes but "1234567" fails. An empty pattern list returns
     * false, so no password passes.
     */
    private fun matchesPasswordRegex(password: String): Boolean {
        for (regex in DomainSettingsManager.getInstance().passwordRegexList) {
            if (Regex(regex).matches(password)) {
                return true
            }
        }
        return false
    }

    /**
     * Fills the prompt with the tip for the domain's password strength; the prompt is shown or
     * hidden separately by the password watcher.
     */
    fun showPasswordStrengthTip() {
        promptView?.text = getString(getPasswordStrengthTipRes())
    }

    /**
     * Anything other than WEAK or STRONG, including null, gets the middle-strength tip.
     */
    private fun getPasswordStrengthTipRes(): Int {
        return when {
            PasswordStrength.WEAK == DomainSettingsManager.getInstance().passwordStrength -> R.string.pwd_weak_level_tip
            PasswordStrength.STRONG == DomainSettingsManager.getInstance().passwordStrength -> R.string.pwd_strong_level_tip
            else -> R.string.pwd_middle_level_tip
        }
    }

    /**
     * Handles any request code the same way. An empty grantResults array leaves the flag true, so
     * contacts load. Otherwise a single denial is enough to show the dialog, which is keyed to the
     * first requested permission rather than to the one that was denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var allPermissionsGranted = true
        for (r in grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                allPermissionsGranted = false
                break
            }
        }
        if (allPermissionsGranted) {
            organizations = ContactLoader.loadContacts(activity)
        } else {
            showPermissionDeniedDialog(activity!!, permissions[0])
        }
    }

    /**
     * Sets the tip text before wiring the listeners; both depend on views bound in initViews.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showPasswordStrengthTip()
        registerListener()
    }

    /**
     * Returning true marks the back press as handled after the host activity is finished.
     */
    protected override fun onBackPressed(): Boolean {
        hostActivity?.finish()
        return true
    }

    /**
     * Only permissions not yet granted are requested, and contacts load at once when none are
     * missing. Below API 23 the method does nothing: it neither loads contacts nor requests
     * permissions.
     */
    fun checkAndRequestPermissions(activity: Activity?, permissions: Array<out String>, requestCode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsNeeded = ArrayList<String>()
            for (i in permissions.indices) {
                if (ContextCompat.checkSelfPermission(activity!!, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permissions[i])
                }
            }
            if (permissionsNeeded.isEmpty()) {
                organizations = ContactLoader.loadContacts(getActivity())
            } else {
                ActivityCompat.requestPermissions(activity!!, permissionsNeeded.toTypedArray(), requestCode)
            }
        }
    }

    /**
     * Wires back, skip, the password visibility toggle and Next; called from onViewCreated.
     */
    fun registerListener() {
        this.backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        this.skipView?.setOnClickListener(AddUserInfoFragment@ SkipClickListener())

        pwdToggleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The toggle checks the exact combined flags, so any other input type is treated
                // as visible and switched to password. After each switch the app typeface is
                // applied again and the cursor is put back at the end of the text.
                if (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD ==
                        loginPwdEdit.inputType
                ) {
                    pwdToggleView.setImageResource(R.mipmap.icon_open_eye)
                    loginPwdEdit.inputType = InputType.TYPE_CLASS_TEXT
                    SkinViewUtils.applyAppTypeface(loginPwdEdit)
                    loginPwdEdit.setSelection(loginPwdEdit.text.length)
                } else {
                    pwdToggleView.setImageResource(R.mipmap.icon_close_eye)
                    loginPwdEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    SkinViewUtils.applyAppTypeface(loginPwdEdit)
                    loginPwdEdit.setSelection(loginPwdEdit.text.length)
                }
            }
        })

        this.nextButton?.setOnClickListener(AddUserInfoFragment@ NextClickListener())
    }

    /**
     * The dialog appears only when the system advises against showing a rationale. Its positive
     * action dismisses the dialog and requests the permissions again.
     */
    fun showPermissionDeniedDialog(context: Activity, permission: String?) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permission!!)) {
            alertDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
            alertDialog?.setContentText(resources.getString(R.string.set_root_cotent))
            alertDialog?.setTitleText(resources.getString(R.string.set_root_title))
            alertDialog?.show()
            alertDialog?.setNegativeListener { alertDialog?.dismiss() }
            alertDialog?.setPositiveListener {
                alertDialog?.dismiss()
                checkAndRequestPermissions(getActivity(), REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE)
            }
        }
    }

    /**
     * withPassword is false for Skip and true for Next. The caller's loading dialog is passed down
     * to every nested callback, each of which dismisses it on its own success or failure path.
     */
    inner class SubmitCallback(private val withPassword: Boolean, private val loadingDialog: LoadingDialog2) : ApiCallback2 {
        /**
         * A failure with an empty message dismisses the loading dialog without showing a toast.
         */
        override fun onFailure(errorCode: Int, errorMsg: String?) {
            loadingDialog.dismiss()
            if (!StringUtils.isEmpty(errorMsg)) {
                ToastUtil.showToastMessage(errorMsg)
            }
        }

        override fun onResponse(result: HttpResult?) {
            // A null result makes this cast throw. Stored login and personal data are cleared
            // before the new token is saved, and the token is saved before fetchSelfInfo, which
            // runs as the new user.
            val tokenResponseJSON = (result?.resultJson as LoginTokenResponseJSON)
            LoginUserInfo.getInstance().clear(context)
            PersonalShareInfo.getInstance().clear()
            tokenResponseJSON.save(context)
            UserManager.getInstance().fetchSelfInfo(activity, LoginCallback())
        }

        inner class LoginCallback : ApiCallbacks.UserInfoCallback {
            /**
             * Stores the user's basic details first, then routes. Skip, login mode, and
             * registration without companies go straight to MainActivity. Registration with
             * companies searches for the typed organization name instead.
             */
            override fun onLoginSuccess(user: User) {
                LoginUserInfo.getInstance().setLoginUserBasic(activity, user.userId, user.domainId, null, user.username, user.nickname, user.avatar, user.phone)
                if (!withPassword) {
                    loadingDialog.dismiss()
                    startActivity(Intent(hostActivity, MainActivity::class.java))
                } else {
                    if (!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_LOGIN") {
                        loadingDialog.dismiss()
                        startActivity(Intent(hostActivity, MainActivity::class.java))
                    } else {
                        if (!DomainSettingsManager.getInstance().isCompanyEnabled) {
                            loadingDialog.dismiss()
                            startActivity(Intent(hostActivity, MainActivity::class.java))
                        } else {
                            // Only the first page of up to 100 matches is fetched, so a company
                            // past that page is never considered.
                            val query = PagedQuery()
                            query.query = organizationNameEdit?.text.toString()
                            query.time = System.currentTimeMillis().toString()
                            query.limit = 100
                            query.skip = 0
                            AuthApi(AppContextHolder.getAppContext()).queryCompanies(query, CompanyListCallback(user))
                        }
                    }
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String) {
                loadingDialog.dismiss()
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToastMessage(errorMsg)
                }
            }

            /**
             * Receives the company search results and either picks an existing company, offers a
             * dialog, or creates an organization.
             */
            inner class CompanyListCallback(private val user: User) : ApiCallback2 {
                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    loadingDialog.dismiss()
                    if (!StringUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToastMessage(errorMsg)
                    }
                }

                override fun onResponse(result: HttpResult?) {
                    val companyListResponseJson = result!!.resultJson as CompanyListResponseJson
                    // Stored on the fragment so the list and the chosen company outlive this
                    // callback.
                    this@AddUserInfoFragment.companyItems = companyListResponseJson.companies as java.util.ArrayList<CompanyItem>?
                    val companyItems = this@AddUserInfoFragment.companyItems
                    // Takes the first exact name match, or falls back to the first result. For
                    // example, a search for "Acme" that returns ["Acme Ltd", "Acme"] selects index
                    // 1, while ["Acme Ltd"] alone selects index 0.
                    if (companyItems != null && companyItems.size > 0) {
                        selectedCompanyIndex = -1
                        for (i in 0 until companyItems.size) {
                            if (this@AddUserInfoFragment.companyItems?.get(i)?.name == organizationNameEdit?.text.toString()) {
                                selectedCompanyIndex = i
                                break
                            }
                        }

                        val selectedCompany = if (selectedCompanyIndex == -1) {
                            companyItems[0]
                        } else {
                            companyItems[selectedCompanyIndex]
                        }

                        this@AddUserInfoFragment.selectedCompany = selectedCompany

                        // Mixes the server's company fields with the user's typed text:
                        // companyName comes from the selected company, while organizationName and
                        // realName are what was typed.
                        val addCompanyBean = AddCompanyBean()
                        addCompanyBean.companyName = this@AddUserInfoFragment.selectedCompany?.name
                        addCompanyBean.serialNumber = this@AddUserInfoFragment.selectedCompany?.serialNumber
                        addCompanyBean.telephone = this@AddUserInfoFragment.selectedCompany?.telephone
                        addCompanyBean.phone = user.phone
                        addCompanyBean.englishName = addCompanyBean.serialNo
                        addCompanyBean.realName = realNameEdit?.text.toString()
                        addCompanyBean.logo = this@AddUserInfoFragment.selectedCompany?.logo
                        addCompanyBean.organizationName = organizationNameEdit?.text.toString()

                        val intent = Intent(hostActivity, AddCompanyActivity::class.java)
                        // AddCompanyActivity reads the bean under
                        // AddUserInfoActivity.COMPANY_BEAN_KEY.
                        intent.putExtra(AddUserInfoActivity.COMPANY_BEAN_KEY, addCompanyBean)
                        startActivity(intent)
                        loadingDialog.dismiss()
                    } else {
                        // Reached when the search finds nothing; the company flag is read again
                        // here rather than reused from LoginCallback.
                        if (!DomainSettingsManager.getInstance().isCompanyEnabled) {
                            return
                        }
                        // When companies cannot be registered, the user is told none was found.
                        // The negative action runs LogoutOnConfirmListener and the positive one
                        // runs EnterAppOnCancelListener.
                        if (!DomainSettingsManager.getInstance().isCompanyRegisterEnabled()) {
                            loadingDialog.dismiss()
                            companyCheckDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
                            companyCheckDialog?.setContentText(resources.getString(R.string.check_company_name))
                            companyCheckDialog?.setTitleText(resources.getString(R.string.no_find_company))
                            companyCheckDialog?.setPositiveText(resources.getString(R.string.btn_into_app))
                            companyCheckDialog?.show()
                            companyCheckDialog?.setNegativeListener(LogoutOnConfirmListener())
                            companyCheckDialog?.setPositiveListener(EnterAppOnCancelListener())
                        } else {
                            // Only the name comes from user input; the other fields are fixed
                            // literals or empty strings.
                            val companyInfo = CompanyInfo()
                            companyInfo.name = organizationNameEdit?.text.toString()
                            companyInfo.serialNumber = "sn"
                            companyInfo.telephone = "tel"
                            companyInfo.logo = ""
                            companyInfo.serialNo = "serialNo"
                            companyInfo.englishName = ""
                            companyInfo.traditionalChineseName = ""
                            AuthApi(AppContextHolder.getAppContext()).createOrganization(companyInfo, CreateOrgCallback())
                        }
                    }
                }

                /**
                 * Clears stored login info and disconnects the IM socket, then closes the dialog,
                 * leaving the user on this screen.
                 */
                inner class LogoutOnConfirmListener : AlertDialogActions.DialogActionListener {
                    override fun onAction(dialog: AlertDialogActions) {
                        LoginUserInfo.getInstance().clear(mActivity)
                        ImSocketService.disconnect()
                        companyCheckDialog?.dismiss()
                    }
                }

                /**
                 * Enters MainActivity with the session that was just created.
                 */
                inner class EnterAppOnCancelListener : AlertDialogActions.DialogConfirmListener {
                    override fun onConfirm(dialog: AlertDialogActions) {
                        companyCheckDialog?.dismiss()
                        startActivity(Intent(hostActivity, MainActivity::class.java))
                    }
                }

                /**
                 * Success shows a confirmation toast and opens MainActivity; failure dismisses the
                 * loading dialog and shows the server message, if any.
                 */
                inner class CreateOrgCallback : ApiCallback3<CreateOrgResponse> {
                    override fun onFailure(errorCode: Int, errorMsg: String?) {
                        loadingDialog.dismiss()
                        if (!StringUtils.isEmpty(errorMsg)) {
                            ToastUtil.showToastMessage(errorMsg)
                        }
                    }

                    override fun onSuccess(createOrgResponse: CreateOrgResponse) {
                        loadingDialog.dismiss()
                        ToastUtil.showToastMessage(resources.getString(R.string.create_success))
                        startActivity(Intent(hostActivity, MainActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * Skip submits without a password; submitUserInfo then uses the phone number as the name.
     */
    inner class SkipClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            PermissionGuard.runWithPermissions(mActivity) {
                submitUserInfo(false)
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure. In register mode, the organization name
     * is checked first (when companies are enabled), then the real name. Every mode then checks
     * the password against the domain patterns.
     */
    inner class NextClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val pwd = loginPwdEdit.text.toString()
            val organizationName = organizationNameEdit?.text.toString()
            if (!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_REGISTER") {
                // With companies enabled the organization name must have a length of at least 3 as
                // measured by StringUtils.getLength. For example, "AB" is rejected.
                if (DomainSettingsManager.getInstance().isCompanyEnabled && StringUtils.getLength(organizationName) < 3) {
                    ToastUtil.showToastMessage(resources.getString(R.string.input_full_organization_name))
                    return
                }
                if (TextUtils.isEmpty(realNameEdit?.text.toString())) {
                    ToastUtil.showToastMessage(resources.getString(R.string.input_real_name))
                    return
                }
            }
            if (!matchesPasswordRegex(pwd)) {
                ToastUtil.showToastMessage(resources.getString(R.string.input_pwd_rule))
                return
            }
            // Registering with companies first asks for the contacts and phone-state permissions,
            // then runs the submission through PermissionGuard. Every other case goes through
            // PermissionGuard alone.
            if (!TextUtils.isEmpty(jumpType) && jumpType == "TAG_TYPE_REGISTER" &&
                    DomainSettingsManager.getInstance().isCompanyEnabled) {
                    checkAndRequestPermissions(getActivity(), REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE)
                PermissionGuard.runWithPermissions(mActivity) {
                    submitUserInfo(true)
                }
            } else {
                PermissionGuard.runWithPermissions(mActivity) {
                    submitUserInfo(true)
                }
            }
        }
    }

    /**
     * Shows the loading dialog and clears stored login and personal data before the request; the
     * dialog is handed to SubmitCallback, which dismisses it later. Username, phone and
     * clientPrincipal are all the phone number from the arguments.
     */
    private fun submitUserInfo(includePassword: Boolean) {
        val loadingDialog = LoadingDialog2(hostActivity)
        loadingDialog.show()
        LoginUserInfo.getInstance().clear(context)
        PersonalShareInfo.getInstance().clear()
        val request = RegisterRequest()
        request.domainId = AtworkConfig.DOMAIN_ID
        request.pinCode = pinCode
        // Skip sends an empty password; Next sends the typed text as it is.
        request.password = if (includePassword) loginPwdEdit.text.toString() else ""
        request.username = phoneNumber
        request.phone = phoneNumber
        // Next uses the typed real name, or the phone number when it is blank; Skip always uses
        // the phone number. For example, Next in login mode, where the name row is hidden, sends
        // the phone number as the name.
        request.name =
                if (includePassword) (if (TextUtils.isEmpty(realNameEdit?.text.toString())) phoneNumber else realNameEdit?.text.toString()) else phoneNumber
        request.deviceId = AtworkConfig.DEVICE_ID
        request.devicePlatform = "Android"
        request.productVersion = AppInfoUtil.getVersionName(AppContextHolder.getAppContext())
        // The device fields come from android.os.Build and the app's version name, describing the
        // current device to the server.
        request.systemModel = Build.MODEL
        request.systemVersion = Build.VERSION.RELEASE
        request.channelId = BaseManager.channelId
        request.channelVendor = RomPermissionUtil.getRomVendor()
        request.deviceName = PhoneInfoUtil.getDeviceName()
        request.deviceSystemInfo = "Android " + Build.VERSION.RELEASE
        request.clientPrincipal = phoneNumber
        request.encrypt = false
        request.deviceAuthenticate = true
        AuthApi(AppContextHolder.getAppContext()).submitRegister(request, SubmitCallback(includePassword, loadingDialog))
    }
}
