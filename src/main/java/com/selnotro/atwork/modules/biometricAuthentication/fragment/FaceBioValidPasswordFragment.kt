/*
 * Asks the user to re-enter their login password and compares it with the stored secret of the
 * logged-in user. The outcome goes to the hosting activity as its result code. setupTitleBar and
 * registerListener run from onViewCreated and depend on initViews having bound the title bar and
 * the password field. Tapping the right-hand title text checks the password. A match shows a
 * success toast, sets RESULT_OK and finishes the activity. A mismatch keeps the screen open with
 * RESULT_CANCELED and shows a failure toast.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.velbevan.workplus.ui.component.ToastUtil

class FaceBioValidPasswordFragment : BaseFragment() {

    private lateinit var edPwd: EditText

    /**
     * Read by finishWithResult, so pressing back after a failed attempt still reports
     * RESULT_CANCELED.
     */
    private var resultCode = Activity.RESULT_CANCELED

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvValid: TextView

    private fun showPasswordFailureToast() {
        ToastUtil.showToastMessage(getString(R.string.face_bio_password_valid_failure))
    }

    private fun setupTitleBar() {
        ivBack.setImageResource(R.mipmap.icon_remove_back)
        tvTitle.text = getString(R.string.valid_login_password)
        tvValid.visibility = View.VISIBLE
        tvValid.text = getString(R.string.valid)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            finishWithResult()
        }

        tvValid.setOnClickListener {
            val password = edPwd.text.toString()
            val user = LoginUserInfo.getInstance().getLoginUserBasic(context)

            // An exact, case-sensitive string comparison against the stored secret of the user
            // loaded on each tap.
            if (password == user.decryptedSecret) {
                ToastUtil.showToastMessage(getString(R.string.face_bio_password_valid_success))
                setResultCode(Activity.RESULT_OK)
                finishWithResult()

            } else {
                // Does not finish, so the user can correct the input and tap validate again.
                setResultCode(Activity.RESULT_CANCELED)
                showPasswordFailureToast()
            }

        }
    }

    /**
     * Sets the result code without an intent, then finishes the whole activity and not just this
     * fragment; always returns false.
     */
    fun finishWithResult() : Boolean {
        activity?.setResult(resultCode)
        activity?.finish()
        return false
    }

    fun setResultCode(code: Int) {
        resultCode = code
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_face_bio_valid_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitleBar()
        registerListener()
    }

    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvValid = view.findViewById(R.id.title_bar_common_right_text)
        edPwd = view.findViewById(R.id.et_input_password)
    }
}
