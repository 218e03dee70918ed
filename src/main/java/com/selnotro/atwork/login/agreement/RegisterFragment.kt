/*
 * Collects a mobile number for SMS login or registration, confirms it in a dialog, then opens
 * RegisterNextActivity with the number and the mode. findViews binds the views, reads the
 * "tag_type" argument to pick the heading and installs a text watcher that enables and recolors
 * the next button as the user types. registerListener, run from onViewCreated, attaches the back
 * and next click handlers. The next handler checks the number again itself rather than relying on
 * the button's enabled state.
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
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.utils.MobileFormatUtil
import com.selnotro.atwork.modules.login.activity.RegisterNextActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

class RegisterFragment : BaseFragment() {

    var hostActivity: Activity? = null

    private var backButton: ImageView? = null
    private var titleView : TextView? = null
    private var registerTitle: TextView? = null
    var nextButton: Button? = null
    var phoneEditText: EditText? = null
    var alertDialog: AtworkAlertDialog? = null
    /**
     * "TAG_TYPE_LOGIN" or "TAG_TYPE_REGISTER" picks the heading text, and any other value leaves
     * the layout's heading unchanged; the value is passed on as is to the next activity.
     */
    var tagType: String = ""

    override fun onBackPressed(): Boolean {
        hostActivity?.finish()
        return true
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        hostActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initViews() {
    }

    fun registerListener() {
        backButton?.setOnClickListener {
            onBackPressed()
        }

        nextButton?.setOnClickListener {
            // Empty input shows a toast and stops, so the format check below only ever sees
            // non-empty text.
            if (TextUtils.isEmpty(phoneEditText?.text.toString())) {
                ToastUtil.showToastMessage(resources.getString(R.string.please_input_mobile))
                return@setOnClickListener
            }

            if (!MobileFormatUtil.isValidMobile(phoneEditText?.text.toString())) {
                ToastUtil.showToastMessage(resources.getString(R.string.input_mobile_format_warn))
                return@setOnClickListener
            }

            // A new dialog is built on every valid tap, and the field then points at the newest
            // one.
            alertDialog = AtworkAlertDialog(hostActivity, AtworkAlertDialog.Type.CLASSIC)
            // The number is shown behind a fixed "+86 " prefix, whatever the user typed.
            alertDialog?.setContentText(resources.getString(R.string.send_code_to_phone) + "+86 " + phoneEditText?.text.toString())
            alertDialog?.setTitleText(resources.getString(R.string.make_sure_phone))
            alertDialog?.show()
            alertDialog?.setNegativeListener {
                alertDialog?.dismiss()
            }
            // Confirming reads the field again at that moment, so the extras hold the current text
            // without the +86 prefix.
            alertDialog?.setPositiveListener {
                val intent = Intent(hostActivity, RegisterNextActivity::class.java)
                val bundle = Bundle()
                bundle.putString("REGISTER_PHONE_NUMBER", phoneEditText?.text.toString())
                bundle.putString("tag_type", tagType)

                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    override fun findViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.title_bar)
        titleView = titleBar?.findViewById(R.id.title_bar_common_title)
        backButton = titleBar?.findViewById(R.id.title_bar_common_back)
        nextButton = view?.findViewById(R.id.tv_next)
        phoneEditText = view?.findViewById(R.id.et_phone)
        registerTitle = view?.findViewById(R.id.tv_register_title)
        // The fragment requires a String "tag_type" argument: if the arguments or that key are
        // missing, casting null to String throws here.
        tagType = arguments?.get("tag_type") as String

        if (tagType == "TAG_TYPE_LOGIN") {
            registerTitle?.text = getString(R.string.login_with_sms_code)
        } else if (tagType == "TAG_TYPE_REGISTER") {
            registerTitle?.text = getString(R.string.login_register)
        }

        phoneEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // The button is enabled only for non-empty text that passes isValidMobile, so a partly
            // typed number keeps it disabled.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                nextButton?.let {
                    it.isEnabled = !TextUtils.isEmpty(phoneEditText?.text.toString()) && MobileFormatUtil.isValidMobile(phoneEditText?.text.toString())
                }

                // The same test picks the background, so a disabled button always gets the gray
                // drawable.
                if (TextUtils.isEmpty(phoneEditText?.text.toString()) || !MobileFormatUtil.isValidMobile(phoneEditText?.text.toString())) {
                    nextButton?.setBackgroundResource(R.drawable.bg_register_next_gray)
                } else {
                    nextButton?.setBackgroundResource(R.drawable.bg_register_next)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }
}
