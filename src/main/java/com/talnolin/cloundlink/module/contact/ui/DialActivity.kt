/*
 * Shows a dial pad where the user types a number and taps voice or video to place a call through
 * CallPresenter, after a permission request. The activity is also the presenter's
 * CallEventListener. dismissCall shows a calling dialog, onCallChanged keeps the call for hang-up,
 * onEvtCallConnected hands the call on, and onEvtCallEnded closes the dialog. initView assigns
 * phoneEditText and only then wires the listeners that use it. One CallingDialog is reused for
 * every call, and its content view is rebuilt each time it is shown.
 */
package com.talnolin.cloundlink.module.contact.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.huawei.ecterminalsdk.models.call.TsdkCall
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.contact.presenter.CallPresenter
import com.talnolin.cloundlink.ui.view.CallEventListener
import com.talnolin.cloundlink.permission.callback.PermissionDeniedCallback
import com.talnolin.cloundlink.permission.callback.PermissionGrantedCallback
import com.talnolin.cloundlink.handler.event.CallEventHandler
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler
import com.talnolin.cloundlink.permission.result.CallResultHandler
import com.talnolin.cloundlink.module.meeting.ui.DialPadController
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter
import com.talnolin.cloundlink.modulev2.session.CallSessionManager
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.DateUtils
import com.talnolin.cloundlink.utils.DialogUtils
import com.talnolin.cloundlink.utils.ThreadUtils
import com.talnolin.cloundlink.utils.contact.ContactNameUtils as FirstLetterUtil
import com.talnolin.cloundlink.view.AutoFitEditText
import com.talnolin.cloundlink.view.CallingDialog
import com.talnolin.common.utils.ToastUtils
import java.util.Locale
import kotlin.math.abs

class DialActivity : BaseMvpActivityV2<BasePresenter<*>>(),
    CallEventListener, AutoFitEditText.OnDrawableRightClickListener {

    private val tag: String? = DialActivity::class.simpleName

    /**
     * Created on first use with this activity as its listener, and detached in onDestroy.
     */
    private val callPresenter by lazy {
        CallPresenter(this)
    }

    lateinit var view: View


    /**
     * 拨号盘的输入框
     */
    lateinit var phoneEditText: AutoFitEditText
    /**
     * Set by onCallChanged and read by the dialog's red hang-up button. While it is null, that
     * button only closes the dialog.
     */
    var currentCall: TsdkCall? = null

    private val callDialog by lazy {
        CallingDialog(this)
    }

    /**
     * These hold the click times of the voice and video buttons. A call starts only if they differ
     * by more than 1000 ms. For example, voice at 5,000 ms followed by video at 5,400 ms gives 400
     * ms, so the video call is not started.
     */
    var voiceCallTime: Long = 0
    var videoCallTime: Long = 0

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.M)
    private fun initListeners() {

        // Moves the cursor to the end of the text before passing the touch to the field's own
        // handler. It returns true so that no other handler gets the event.
        phoneEditText.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val inType = phoneEditText.inputType // backup the input type
                phoneEditText.inputType = inType // reapply the input type
                phoneEditText.setSelection(phoneEditText.text.toString().length)
                phoneEditText.onTouchEvent(event) // call native handler
                return true // consume touch event
            }
        })

        // A tap on the right drawable calls onDrawableRightClick, which deletes one character.
        phoneEditText.setDrawableRightListener(this)
        findViewById<FrameLayout>(R.id.video_call).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                videoCallTime = System.currentTimeMillis()
                // The number is read when permission is granted, not when the button is clicked.
                // The video request passes three handler classes, while the voice request passes
                // two and leaves out CallPermissionHandler.
                requestPermissionsWithCallback(object : PermissionGrantedCallback {
                    override fun onGranted() {
                    val number = phoneEditText.getText().toString()
                    val displayName = callPresenter.getContactName(number)
                    if (abs(videoCallTime - voiceCallTime) > 1000) {
                        callPresenter.startCall(number, true, displayName)
                    }
                    }}, object : PermissionDeniedCallback {
                    override fun onDenied(permissions: List<String>, showRationale: Boolean) {
                        showPermissionDialog(permissions, showRationale)
                    }
                }, CallEventHandler::class.java,CallPermissionHandler::class.java,CallResultHandler::class.java)
            }
        })
        findViewById<FrameLayout>(R.id.voice_call).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                voiceCallTime = System.currentTimeMillis()
                requestPermissionsWithCallback(object : PermissionGrantedCallback {
                    override fun onGranted() {
                    val number = phoneEditText.getText().toString()
                    val displayName = callPresenter.getContactName(number)
                    if (abs(videoCallTime - voiceCallTime) > 1000) {
                        callPresenter.startCall(number, false, displayName)
                    }}},object : PermissionDeniedCallback {
                    override fun onDenied(permissions: List<String>, showRationale: Boolean) {
                        showPermissionDialog(permissions, showRationale)
                    }
                }, CallEventHandler::class.java,CallResultHandler::class.java)
            }
        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_dial
    }

    override fun initData() {

    }

    override fun initComponent() {
    }

    /**
     * Posts the dialog cancel to the UI thread, so the failure callback can arrive on any thread.
     */
    override fun showError(errCode: Int, msg: String) {
        AppLogger.logParams(
            tag, "onFailed()",
            "call failed info："+"{cod："+errCode+", msg："+"$msg"
        )
        runOnUiThread {
            callDialog.cancel()
        }
    }

    override fun refreshCallState() {
        DialogUtils.showTipDialog(
            this,
            getString(R.string.cloudLink_contacts_networkError),
            getString(R.string.cloudLink_meeting_iKnow)
        )
    }

    override fun onCallChanged(call: TsdkCall) {
        currentCall = call
    }

    /**
     * Detaches the call presenter before the base class tears down the activity.
     */
    override fun onDestroy() {
        callPresenter.detachView()
        super.onDestroy()
    }

    /**
     * No base MVP presenter is used; call handling goes through callPresenter instead.
     */
    override fun createPresenter(): BasePresenter<*>?{
        return null
    }

    override fun initView() {

        view = findViewById(R.id.dial_plate)
        DialPadController(view).show()
        val bottomBar = findViewById<LinearLayout>(R.id.bottomBar)
        bottomBar.visibility = View.VISIBLE
        phoneEditText = view.findViewById(R.id.callNumber)
        // Sets the smallest size the auto-fitting field may shrink its text to as the number
        // grows.
        phoneEditText.setMinTextSize(48f)
        this.initListeners()
    }


    override fun onEvtCallConnected(call: TsdkCall) {
        AppLogger.logParams(
            tag,
            "onEvtCallConnected()",
            "Successful call establishment"
        )
        callDialog.cancel()
        // When isFocus is 1, CallSessionManager takes over the connected call. Otherwise
        // SponsorMeetingActivity opens with the built call info, the peer name and the peer number
        // as extras.
        if (call.callInfo.isFocus == 1) {
            CallSessionManager.getInstance().handleCallConnected(call)
        } else {
            val callInfo= CallSessionManager.getInstance().buildCallInfo(call)
            val intent = Intent(this, SponsorMeetingActivity::class.java)
            intent.putExtra("dial", "dial")
            intent.putExtra("call_info", callInfo)
            intent.putExtra("called_name", call.callInfo.peerDisplayName)
            intent.putExtra("voice_call_num", call.callInfo.peerNumber)
            startActivity(intent)
        }
    }

    override fun onEvtCallEnded(call: TsdkCall) {
        // Runs on the UI thread because it closes the dialog, and it also stops the ringback tone.
        ThreadUtils.runOnUiThread {
            callDialog.cancel()
            CallSessionManager.getInstance().stopPlayRingBackTone()
        }
    }

    override fun hideCallControls() {
        ToastUtils.showToast(getString(R.string.dial_et_hint))
    }

    /**
     * Builds and shows the calling dialog for the number typed in the field, with the contact name
     * and an initial-based background.
     */
    override fun dismissCall() {
        val number = phoneEditText.text.toString()
        val displayName = callPresenter.getContactName(number)
        val view = View.inflate(this, R.layout.start_call, null)
        view.findViewById<View>(R.id.iv_center_red_call).visibility = View.VISIBLE
        view.findViewById<View>(R.id.tv_name).visibility = View.VISIBLE
        //设置图标
        val icon = view.findViewById<ImageView>(R.id.bg_icon)
        // The background level is 10 times the character code of the lowercased first letter. For
        // example, 'a' (code 97) gives level 970.
        val lower = FirstLetterUtil.getFirstLetter(displayName).lowercase(Locale.getDefault())
        val level = 10 * (lower.toCharArray()[0].code)
        icon.setImageResource(R.drawable.profile_image_bg)
        icon.setImageLevel(level)
        view.findViewById<TextView>(R.id.tv_name).text = displayName
        view.findViewById<TextView>(R.id.tv_method).text =
            getString(R.string.cloudLink_meeting_callings)
        // The dialog cannot be dismissed with back or an outside tap, so the red button is the
        // only way to close it.
        callDialog.setCancelable(false)
        view.findViewById<View>(R.id.iv_center_red_call).setOnClickListener {
            callDialog.cancel()
            if (currentCall != null) {
                CallSessionManager.getInstance().endCall(currentCall!!.endCall())
            }
        }
        callDialog.setContentView(view)
        // The content view is replaced even when the dialog is already showing, but in that case
        // the method returns before showing it again or logging the start time.
        if (callDialog.isShowing) {
            return
        }
        callDialog.show()
        AppLogger.logParams(
            tag,
            "onStartCall()", "Call start time："+ DateUtils.currentTimeString()
        )
    }

    /**
     * Deletes the character just before the cursor. For example, with the cursor at 3 in "123",
     * the "3" is removed.
     */
    override fun onDrawableRightClick() {
        val index = phoneEditText.selectionStart
        // nothing to delete before the cursor at position 0
        if (index > 0) {
            phoneEditText.text?.delete(index-1, index)
        }
    }

}
