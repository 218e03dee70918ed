/*
 * Starts a call from a call screen and passes the call's events back to that screen. startCall
 * checks two things first. An empty number hides the call controls, and a disabled auto-start flag
 * in MeetingState refreshes the call state. Otherwise it hands the call to AccountUtils. The view
 * is nullable and every access uses a safe call, so after detachView the UI posts and listener
 * callbacks do nothing.
 */
package com.talnolin.cloundlink.contact.presenter

import com.huawei.ecterminalsdk.models.call.TsdkCall
import com.talnolin.cloundlink.App
import com.talnolin.cloundlink.ui.view.CallEventListener as CallStateView
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState
import com.talnolin.cloundlink.utils.AccountUtils
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.ThreadUtils
import com.talnolin.cloundlink.utils.contact.ContactDao

class CallPresenter(
    private var view: CallStateView?
) {

    private val TAG: String = CallPresenter::class.java.simpleName

    fun detachView() {
        this.view = null
    }

    fun getView(): CallStateView? {
        return view
    }

    /**
     * The name lookup uses the application context, so it does not depend on the attached view.
     */
    fun getContactName(number: String): String {
        return ContactDao.getNameForNumber(App.getContext(), number)
    }

    fun startCall(number: String, isVideo: Boolean, displayName: String) {
        if (number.isEmpty()) {
            ThreadUtils.runOnUiThread {
                view?.hideCallControls()
            }
            return
        }

        // Only the empty-number and disabled-auto-start branches post their view update and return
        // before any call is placed.
        if (!MeetingState.getInstance().isAutoStartEnabled()) {
            ThreadUtils.runOnUiThread {
                view?.refreshCallState()
            }
            return
        }

        // Mute is allowed and the call screen is dismissed before AccountUtils.startCall runs, so
        // both happen even if the call then fails.
        MeetingState.getInstance().setAllowMute(true)
        ThreadUtils.runOnUiThread {
            view?.dismissCall()
        }
        AppLogger.logParams(TAG, "startCall()", "params：{number: $number, isVideo: $isVideo, displayName: $displayName}")
        // These callbacks call the view directly rather than through ThreadUtils.runOnUiThread, so
        // they run on whatever thread AccountUtils invokes them from.
        AccountUtils.startCall(number, isVideo, displayName, object : com.talnolin.cloundlink.utils.callback.CallEventListener {
            override fun onError(code: Int, msg: String) {
                view?.showError(code, msg)
                AppLogger.logParams(TAG, "onFailed()", "fail info：{resultCode: $code, msg: $msg}")
            }

            override fun onCallIncoming(call: TsdkCall) {
                view?.onCallChanged(call)
                AppLogger.logTagged(TAG, "onEvtCallStartResult()")
            }

            override fun onEvtCallConnected(call: TsdkCall) {
                view?.onEvtCallConnected(call)
                AppLogger.logTagged(TAG, "onEvtCallConnected()")
            }

            override fun onEvtCallEnded(call: TsdkCall) {
                view?.onEvtCallEnded(call)
                AppLogger.logParams(TAG, "onEvtCallEnded()", "call info：${call.callInfo?.toString()}")
            }
        })
    }

}
