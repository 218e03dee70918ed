/*
 * Runs the SMS verification step of phone registration or login. When the view is created, it
 * sends a code to registerPhone and, on success, starts a 60-second countdown that keeps the
 * resend view disabled. When the user taps next, the phone and code go to queryPreUserRegistry,
 * and the result together with tagType decides whether to open AddUserInfoActivity or offer the
 * login screen. hostActivity, set in onAttach, is the context for every dialog and intent. The
 * countdown shares scheduler, mCountdownFuture and secondsCountdown with onDestroy, which stops
 * any pending ticks.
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
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.api.sdk.ApiCallback
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.auth.model.LoginContext
import com.selnotro.atwork.api.sdk.auth.model.NotificationRequest
import com.selnotro.atwork.api.sdk.auth.model.PreUserRegistryResponseJson
import com.selnotro.atwork.feature.login.api.AuthApi
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.login.activity.AddUserInfoActivity
import com.selnotro.atwork.modules.login.activity.LoginActivity
import com.selnotro.atwork.modules.login.activity.ReceiveVerifyCodeActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.w6s.AppContextHolder
import com.megvii.meglive_sdk.R as MegR
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class RegisterNextFragment : BaseFragment() {

    /**
     * Set in onAttach and null before it; used as the context for loading dialogs, alert dialogs
     * and intents, and finished on back.
     */
    var hostActivity: Activity? = null

    private var backButton: ImageView? = null

    private var titleView: TextView? = null

    private var cannotGetCodeView: TextView? = null

    var nextButton: Button? = null

    var getCodeView: TextView? = null

    private var registerPhoneView: TextView? = null

    var secureCodeInput: EditText? = null

    var alertDialog: AtworkAlertDialog? = null

    /**
     * Read from the "tag_type" argument. Only "TAG_TYPE_LOGIN" and "TAG_TYPE_REGISTER" lead to
     * navigation after a successful check; any other value just closes the loading dialog.
     */
    var tagType: String? = ""

    /**
     * Read from the "REGISTER_PHONE_NUMBER" argument. It is the SMS recipient, the username sent
     * with the code, and it is forwarded to AddUserInfoActivity.
     */
    var registerPhone: String? = ""

    override fun onAttach(context: Activity) {
        super.onAttach(context)
        hostActivity = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_next, container, false)
    }

    /**
     * Listeners are registered and a code is requested right away, so an SMS goes out as soon as
     * the screen opens, without a tap.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
        requestSecureCode()
    }

    fun initData() {

    }

    override fun bindViews(root: View?) {
        // The title bar container is found with an id from the MegR resource class, and its title
        // and back children with the app's R ids.
        val mTitleBar = root?.findViewById<View>(MegR.id.title_bar)
        titleView = mTitleBar?.findViewById(R.id.title_bar_common_title)
        backButton = mTitleBar?.findViewById(R.id.title_bar_common_back)
        cannotGetCodeView = root?.findViewById(R.id.tv_cannot_get_verify_code)
        nextButton = root?.findViewById(R.id.tv_next)
        getCodeView = root?.findViewById(R.id.tv_get_code)
        registerPhoneView = root?.findViewById(R.id.tv_register_phone)
        secureCodeInput = root?.findViewById(R.id.et_phone_num_sms_code)
        // A missing argument key gives null here, not an exception, because the result is cast to
        // a nullable String.
        tagType = arguments?.get("tag_type") as String?
        registerPhone = arguments?.get("REGISTER_PHONE_NUMBER") as String?
        registerPhoneView?.text = getString(R.string.area_code) + " " + registerPhone
        secureCodeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The enabled state and background only track whether the field is empty. Typing
                // "1" enables the button, but the click handler still rejects codes shorter than 3
                // characters.
                nextButton?.isEnabled = !TextUtils.isEmpty(secureCodeInput?.text.toString())
                if (TextUtils.isEmpty(secureCodeInput?.text.toString())) {
                    nextButton?.setBackgroundResource(R.drawable.bg_register_next_gray)
                } else {
                    nextButton?.setBackgroundResource(R.drawable.bg_register_next)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    fun registerListener() {
        backButton?.setOnClickListener {
            onBackPressed()
        }
        cannotGetCodeView?.setOnClickListener {
            val receiveVerifyIntent = Intent(hostActivity, ReceiveVerifyCodeActivity::class.java)
            startActivity(receiveVerifyIntent)
        }
        nextButton?.setOnClickListener {
            // A code length below 3 shows the hint toast and sends nothing. For example, "12" is
            // rejected and "123" goes on to the server check.
            if (TextUtils.isEmpty(secureCodeInput?.text.toString()) || secureCodeInput?.text.toString().length < 3) {
                ToastUtil.showToastMessage(resources.getString(R.string.input_secure_code_tips))
            } else {
                val loadingDialog = LoadingDialog2(hostActivity)
                loadingDialog.showLoading()

                // The check sends the domain, the addresser value, the typed code and the phone
                // number as username.
                val loginContext = LoginContext()
                loginContext.domainId = AtworkConfig.DOMAIN_ID
                loginContext.ip = AtworkConfig.getAddresser()
                loginContext.secureCode = secureCodeInput?.text.toString()
                loginContext.username = registerPhone
                AuthApi(AppContextHolder.getAppContext()).queryPreUserRegistry(loginContext, object : ApiCallback3<PreUserRegistryResponseJson> {
                    override fun onSuccess(result: PreUserRegistryResponseJson) {
                        val user = result.data.user
                        // In the login flow, any successful check goes to AddUserInfoActivity,
                        // passing the phone, the returned pin code and the user object as a
                        // parcelable.
                        if (tagType == "TAG_TYPE_LOGIN") {
                            val addNickNameIntent = Intent(hostActivity, AddUserInfoActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString("REGISTER_JUMP_TYPE", "TAG_TYPE_LOGIN")
                            bundle.putString("REGISTER_PHONE_NUMBER", registerPhone)
                            bundle.putString("pin_code", result.data.pinCode)
                            bundle.putParcelable("user_data", user)
                            addNickNameIntent.putExtras(bundle)
                            startActivity(addNickNameIntent)
                        } else if (tagType == "TAG_TYPE_REGISTER") {
                            // an existing account for this phone offers to go to login instead
                            if (!TextUtils.isEmpty(user.userId)) {
                                // The negative action only closes the dialog and leaves this
                                // screen in place. The positive action opens the login screen and
                                // then calls finish.
                                alertDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
                                alertDialog?.setContentText(resources.getString(R.string.account_exists_show))
                                alertDialog?.setTitleText(resources.getString(R.string.account_exists))
                                alertDialog?.show()
                                alertDialog?.setNegativeListener(object : AlertDialogActions.DialogActionListener {
                                    override fun onAction(actions: AlertDialogActions?) {
                                        alertDialog?.dismiss()
                                    }
                                })
                                alertDialog?.setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                                    override fun onConfirm(actions: AlertDialogActions?) {
                                        alertDialog?.dismiss()
                                        val intent = LoginActivity.getLoginIntent(context)
                                        startActivity(intent)
                                        finish()
                                    }
                                })

                            } else {
                                // With no userId, the phone is treated as new, and
                                // AddUserInfoActivity gets the same extras as the login branch
                                // except for the jump type.
                                val addNickNameIntent = Intent(hostActivity, AddUserInfoActivity::class.java)
                                val bundle = Bundle()
                                bundle.putString("REGISTER_JUMP_TYPE", "TAG_TYPE_REGISTER")
                                bundle.putString("REGISTER_PHONE_NUMBER", registerPhone)
                                bundle.putString("pin_code", result.data.pinCode)
                                bundle.putParcelable("user_data", user)
                                addNickNameIntent.putExtras(bundle)
                                startActivity(addNickNameIntent)
                            }
                        }

                        // The loading dialog is closed after routing in every branch, including an
                        // unmatched tagType.
                        loadingDialog.dismissLoading()
                    }

                    // On failure the loading dialog closes, and a toast appears only when the
                    // server gave a non-empty message, so an empty message fails silently.
                    override fun onFailure(errorCode: Int, errorMsg: String?) {
                        loadingDialog.dismissLoading()
                        if (!StringUtils.isEmpty(errorMsg)) {
                            ToastUtil.showToastMessage(errorMsg)
                        }
                    }
                })
            }
        }

        getCodeView?.setOnClickListener {
            requestSecureCode()
        }
    }

    /**
     * Each call shows its own loading dialog and builds a new phone-notification request for
     * registerPhone. The countdown started on success also runs 60 seconds, the same number as
     * frozenSeconds.
     */
    private fun requestSecureCode() {
        val loadingDialog = LoadingDialog2(hostActivity)
        loadingDialog.showLoading()
        val notificationRequest = NotificationRequest()
        notificationRequest.domainId = AtworkConfig.DOMAIN_ID
        notificationRequest.bits = 4
        notificationRequest.frozenSeconds = 60L
        notificationRequest.survivalSeconds = 300L
        notificationRequest.type = "phone"
        notificationRequest.checkIn = true
        notificationRequest.addresser = AtworkConfig.getAddresser()
        notificationRequest.subsystem = AppInfoUtil.getSubsystem(AppContextHolder.getAppContext())
        notificationRequest.recipient = registerPhone
        AuthApi(AppContextHolder.getAppContext()).sendNotification(notificationRequest, object : ApiCallback<Any?> {
            // The countdown starts only after the server accepts the request, so on failure
            // getCodeView stays enabled and the user can tap it to retry at once.
            override fun onSuccess() {
                loadingDialog.dismissLoading()
                toast(R.string.secure_code_sent_successfully)
                startCountdown()
            }

            override fun onFailure(errorCode: Int, errorMsg: String?) {
                loadingDialog.dismissLoading()
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToastMessage(errorMsg)
                }
            }
        })
    }

    // ticks once a second on the UI thread until the resend button is enabled again
    private fun startCountdown() {
        // The countdown starts at 60 and drops by one per tick, so the resend view is disabled for
        // about 60 seconds. Disabling it stops a second tap from starting overlapping countdowns.
        secondsCountdown = 60
        getCodeView?.text = String.format(getString(R.string.sms_send_time), secondsCountdown)
        getCodeView?.alpha = 0.5f

        getCodeView?.isEnabled = false
        // The first tick comes 1000 ms after scheduling and then every 1000 ms, on the scheduler's
        // worker thread.
        mCountdownFuture = scheduler.scheduleAtFixedRate(object : Runnable {
            override fun run() {
                // Views may only be changed on the UI thread, so each tick is posted to
                // getCodeView. Because the decrement happens inside that post, secondsCountdown is
                // only ever changed on the UI thread.
                getCodeView?.post(object : Runnable {
                    override fun run() {
                        secondsCountdown -= 1
                        getCodeView?.text = String.format(getString(R.string.sms_send_time), secondsCountdown)
                        // At zero the text becomes the resend label, full opacity and clicks
                        // return, and the repeating task is cancelled so the count never goes
                        // negative.
                        if (secondsCountdown == 0) {
                            getCodeView?.setText(R.string.re_send_secure_code)
                            getCodeView?.alpha = 1f
                            getCodeView?.isEnabled = true
                            mCountdownFuture?.cancel(true)
                            mCountdownFuture = null
                        }
                    }
                })
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS)
    }

    /**
     * This single-thread scheduler lives as long as the fragment and only drives the countdown;
     * onDestroy shuts it down.
     */
    private val scheduler = Executors.newScheduledThreadPool(1)

    private var mCountdownFuture: ScheduledFuture<*>? = null

    private var secondsCountdown = 0

    /**
     * Cancelling the future and shutting down the pool stops new posts from reaching views after
     * the fragment is destroyed.
     */
    override fun onDestroy() {
        mCountdownFuture?.cancel(true)
        mCountdownFuture = null
        scheduler.shutdownNow()
        super.onDestroy()
    }

    /**
     * This closes the whole host activity, not just this fragment, and returns true to report the
     * back action as handled. The title bar back button uses it too.
     */
    override fun onBackPressed(): Boolean {
        hostActivity?.finish()
        return true
    }

    companion object {

    }
}
