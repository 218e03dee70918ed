/*
 * Password screen shown in place of fingerprint checking, where the user re-enters the account
 * password for AuthManager to verify. A captcha row appears when the server asks for one. On
 * success it finishes the activity chain tagged TAG_BIO_AUTH_ACTION and clears the
 * biometric-required setting. It then either opens the target activity passed in the arguments or
 * records the time and lets BiometricLockManager proceed. When BiometricLockManager reports too
 * many attempts, the back button is hidden and a logout entry takes its place; logout resets
 * LoginUserLoader and opens a login screen. initViewContent reads the title views, so bindTitleBar
 * must have filled them before onViewCreated runs.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.api.sdk.auth.AuthManager
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.login.helper.LoginHelper
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.FocusLineUtil
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder

/**
 * 指纹验证失败时的登录页面
 */

class BiometricFallbackLoginFragment : BaseFragment() {


    /**
     * Loaded in initViewContent; playShakeAnimation plays it on the tip text after the server
     * rejects a password.
     */
    private lateinit var shakeAnimation: Animation

    private lateinit var titleView: TextView
    private lateinit var backView: ImageView
    private lateinit var rightText: TextView

    // 认证通过后跳转到的目标页面
    private var actionRouteClass: Class<*>? = null

    private fun initData() {
        val arguments = arguments ?: return
        arguments.getSerializable("action_route_class")?.let {
            // This is an unchecked cast: any other serializable stored under this key throws
            // ClassCastException, while a missing key leaves the field null.
            actionRouteClass = it as Class<*>
        }
    }

    /**
     * 若已超过最大验证失败的次数的情况下，则不允许back至原目标页面
     */
    private fun isBackAllowed(): Boolean {
        // This is also used to choose whether the logout entry is shown instead of back.
        return !BiometricLockManager.isTooManyAttempts()
    }

    private fun hasActionRouteClass(): Boolean {
        return actionRouteClass != null
    }

    private fun initViewContent() {
        // 加载震动动画
        shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.text_shake)

        titleView.text = getResourceString(R.string.valid_password)
        rightText.setText(R.string.login_title)
        rightText.visibility = View.GONE
        // Back and logout are set so that exactly one of them is visible. They are decided once,
        // when the view is created, and are not updated if the attempt count changes later.
        backView.visibility = if (isBackAllowed()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tvLogout).visibility = if (isBackAllowed()) View.GONE else View.VISIBLE
        requireView().findViewById<EditText>(R.id.etLoginInput).setHint(R.string.please_input_password)
        FocusLineUtil.setLineFocused(requireView().findViewById(R.id.vLinePwdInput), false)
        requireView().findViewById<MediumBoldTextView>(R.id.tvLoginTip).text = getResourceString(R.string.please_input_auth_password, AppInfoUtil.getAppName(AppContextHolder.getAppContext()))
    }

    private fun navigateToLogin() {
        LoginUserLoader.reset()
        // AccountLoginActivity is used only when BeeWorks is available and its current account
        // login setting is enabled; in every other case LoginWithAccountActivity is opened.
        if (BeeWorks.getInstance().isAvailable
            && BeeWorks.getInstance().context.accountLogin.current().isEnabled()
        ) {
            startActivity(
                AccountLoginActivity.getIntent(
                    mContext
                )
            )
        } else {
            startActivity(
                LoginWithAccountActivity.getIntent(
                    mContext
                )
            )
        }
        finish()
    }


    private fun applyIconVisibility(view: ImageView, editable: Editable?) {
        // Null or empty text hides the icon. INVISIBLE rather than GONE keeps the icon's space, so
        // the input field does not shift as the user types.
        if (editable?.isNotEmpty() == true) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * 验证成功. 跳转至原页面
     *
     */
    private fun completeAuthentication() {
        val hostActivity = activity ?: return
        // Activities tagged with this key are finished with RESULT_OK before the biometric flag is
        // cleared and the user is sent on.
        BaseActivity.triggerFinishChain("TAG_BIO_AUTH_ACTION", Activity.RESULT_OK)
        AppSettings.setBiometricRequired(AppContextHolder.getAppContext(), false)
        requireView().findViewById<TextView>(R.id.tvTip).text = ""

        // 如果存在目标页面, 跳转
        if (hasActionRouteClass()) {
            val intent = Intent(hostActivity, actionRouteClass)
            // DATA_MODE 0 is added only when the target is the gesture code input screen; any
            // other target gets a plain intent.
            if (GestureCodeInputActivity::class.java == actionRouteClass) {
                intent.putExtra("DATA_MODE", 0)
            }
            startActivity(intent)
            hostActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
            hostActivity.finish()
        } else {
            // 否则, 记录验证时间并放行
            BiometricLockManager.onTimeout(System.currentTimeMillis())
            BiometricLockManager.onRouteProceed(hostActivity)
            hostActivity.finish()
        }
    }

    private fun registerListener() {
        backView.setOnClickListener {
            // handleBackPressed finishes only when back is allowed, so this click does nothing
            // after too many attempts.
            if (handleBackPressed()) {
                return@setOnClickListener
            }
        }

        // 获取焦点变色
        val etLoginInput = requireView().findViewById<EditText>(R.id.etLoginInput)
        etLoginInput.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            FocusLineUtil.setLineFocused(requireView().findViewById(R.id.vLinePwdInput), hasFocus)

            if (hasFocus) {
                // 获取焦点时判断清空按钮是否显示
                applyIconVisibility(requireView().findViewById(R.id.ivCancelPwdInput), etLoginInput.text)
                // 获取焦点时判断密码明文暗文按钮是否显示
                applyIconVisibility(requireView().findViewById(R.id.ivPwdInputShowOrHide), etLoginInput.text)
            } else {
                requireView().findViewById<ImageView>(R.id.ivCancelPwdInput).visibility = View.INVISIBLE //失去焦点隐藏清空按钮和密码明文暗文按钮
                requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).visibility = View.INVISIBLE
            }
        }

        // 验证密码
        requireView().findViewById<TextView>(R.id.tvBtnLogin).setOnClickListener {
            val password = requireView().findViewById<EditText>(R.id.etLoginInput).text.toString()
            // This text is read even when the captcha row is hidden, in which case it is normally
            // empty.
            val captchaId = requireView().findViewById<EditText>(R.id.etSecureCode).text.toString()
            // Each click builds a new AuthManager and loading dialog; both callbacks dismiss the
            // dialog before anything else.
            val manager = AuthManager(activity)
            val loadingDialog = LoadingDialog2(activity)
            loadingDialog.show()

            manager.authenticate(mContext, password, captchaId, object : AuthManager.AuthCallback {
                override fun onAuthenticated(success: Boolean) {
                    loadingDialog.dismiss()
                    if (success) {
                        KeyboardUtils.hideSoftKeyboard(mContext, requireView().findViewById(R.id.etLoginInput))
                        completeAuthentication()
                    } else {
                        // A password the server rejects through onAuthenticated(false) shows a
                        // toast and shakes the tip text, and leaves the input in place.
                        ToastUtil.showToastFormatted(R.string.account_password_invalid)
                        playShakeAnimation()
                    }
                }

                override fun onFailure(code: Int, errorMsg: String) {
                    loadingDialog.dismiss()
                    // Code 201009 reveals the captcha row and loads its image. Code 201004 and all
                    // other codes reload the captcha only if the row is already shown, so a
                    // captcha that was submitted is replaced.
                    if (201009 == code) {
                        //没有验证码需要先输出验证码
                        requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).visibility = View.VISIBLE
                        LoginHelper.loadCaptcha(requireView().findViewById(R.id.ivLoginSecureCode))
                    } else if (201004 == code) {
                        //密码错误
                        if (requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).isShown) {
                            LoginHelper.loadCaptcha(requireView().findViewById(R.id.ivLoginSecureCode))
                        }
                        showToast(R.string.input_password_wrong)
                    } else {
                        if (requireView().findViewById<RelativeLayout>(R.id.rlSecureCode).isShown) {
                            LoginHelper.loadCaptcha(requireView().findViewById(R.id.ivLoginSecureCode))
                        }
                        // Codes not handled above go to ErrorHandleUtil under the Login module
                        // along with the server message.
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, code, errorMsg)
                    }
                }
            })
        }

        /* 监听输入: 当输入为空时, 登录按钮置灰; 有值时, 可点击; 输入后错误提示消失 */
        etLoginInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every text change re-evaluates whether the login button is enabled and clears
                // any old tip.
                updateLoginButtonState()
                requireView().findViewById<TextView>(R.id.tvTip).setText("")
            }

            override fun afterTextChanged(s: Editable) {
                // 输入后, 编辑框后出现清空按钮或密码明文暗文按钮
                applyIconVisibility(requireView().findViewById(R.id.ivCancelPwdInput), s)
                applyIconVisibility(requireView().findViewById(R.id.ivPwdInputShowOrHide), s)
            }
        })

        // 登出
        requireView().findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            AtworkAlertDialog(mContext, AtworkAlertDialog.Type.SIMPLE)
                .setContentText(R.string.ask_sure_to_log_out)
                .setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                    override fun onConfirm(dialog: AlertDialogActions?) {
                        navigateToLogin()
                    }
                })
                .show()
        }

        // 图形验证码刷新
        requireView().findViewById<ImageView>(R.id.ivLoginSecureCodeRefresh).setOnClickListener {
            LoginHelper.loadCaptcha(requireView().findViewById(R.id.ivLoginSecureCode))
        }

        //验证码输入框获取焦点时改变下划线颜色
        requireView().findViewById<EditText>(R.id.etSecureCode).onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            FocusLineUtil.setLineFocused(requireView().findViewById<ImageView>(R.id.vLineSecureCodeInput), hasFocus)
        }

        // 点击图标清空输入框
        requireView().findViewById<ImageView>(R.id.ivCancelPwdInput).setOnClickListener {
            etLoginInput.setText("")
        }

        // 点击图标明文暗文切换；光标位置一直保持在最右边
        requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).setOnClickListener {
            // Only the exact combination of text class and password variation counts as hidden.
            // Any other input type falls to the else branch and is switched to password mode.
            if (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD == etLoginInput.inputType) {
                requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).setImageResource(R.mipmap.icon_open_eye)
                etLoginInput.setInputType(InputType.TYPE_CLASS_TEXT)
                etLoginInput.setSelection(etLoginInput.text.length)
            } else {
                requireView().findViewById<ImageView>(R.id.ivPwdInputShowOrHide).setImageResource(R.mipmap.icon_close_eye)
                etLoginInput.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                etLoginInput.setSelection(etLoginInput.text.length)
            }
        }

        // 点击图标打开密码保护规则界面
        requireView().findViewById<W6sIconicImageView>(R.id.ivPwdGuide)?.setOnClickListener {
            val control = WebViewControlAction.create().setUrl("https://www.bing.com").setVisible(false)
            startActivity(WebViewActivity.getIntent(mContext, control))
        }
    }

    private fun updateLoginButtonState() {
        // 输入为空时登录按钮置灰且不可点击
        val loginButton = requireView().findViewById<TextView>(R.id.tvBtnLogin)
        // mutate gives this button its own copy, so changing the alpha does not affect other views
        // that use the same skin drawable. If no drawable is found, the method returns and the
        // enabled state is left unchanged.
        val background = SkinResources.getDrawable(loginButton.context, R.color.skin_button_background)?.mutate() ?: return

        val etLoginInput = requireView().findViewById<EditText>(R.id.etLoginInput)
        if (StringUtils.isBlank(etLoginInput.text.toString())) {
            loginButton.isEnabled = false
            // Setting the alpha to 50 out of 255 draws the disabled button at about 20% opacity,
            // while 255 below restores it to full opacity.
            background.alpha = 50
            loginButton.background = background
        } else {
            loginButton.isEnabled = true
            background.alpha = 255
            loginButton.background = background
        }
    }

    private fun playShakeAnimation() {
        val tipTextView = requireView().findViewById<TextView>(R.id.tvTip)
        tipTextView.startAnimation(shakeAnimation)
    }

    /**
     * This always returns false. When back is not allowed, nothing happens here and the fragment
     * stays open.
     */
    override fun handleBackPressed(): Boolean {
        if (isBackAllowed()) {
            finish()
        }

        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so the views exist. With an empty input at start, the
        // button begins disabled.
        updateLoginButtonState()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_biometric_authentication_fallback_to_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewContent()
        registerListener()
        // The arguments are read last, which is fine because actionRouteClass is only used once
        // authentication succeeds.
        initData()
    }

    override fun bindTitleBar(view: View) {
        titleView = view.findViewById<TextView>(R.id.title_bar_common_title)
        backView = view.findViewById<ImageView>(R.id.title_bar_common_back)
        rightText = view.findViewById<TextView>(R.id.title_bar_common_right_text)
    }

}
