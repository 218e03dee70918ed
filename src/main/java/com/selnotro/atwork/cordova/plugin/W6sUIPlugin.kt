/*
 * Gives Cordova web pages native toasts, modal dialogs, action sheets, input dialogs and a loading
 * indicator. The execute method sends each action name to a handler. That handler parses the JSON
 * argument array into a typed stub and stops early when parsing fails. Dialog work runs in a
 * coroutine on the main dispatcher, launched from the activity's scope. Button results are sent as
 * success results to the callback that was current when the handler started. Loading state is held
 * in one shared field: showLoading replaces the current dialog and hideLoading hides it.
 */
package com.selnotro.atwork.cordova.plugin

import android.text.TextUtils
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.cordova.plugin.model.ErrorResult
import com.selnotro.atwork.cordova.plugin.stub.ActionSheetArguments
import com.selnotro.atwork.cordova.plugin.stub.ActionSheetResult
import com.selnotro.atwork.cordova.plugin.stub.InputViewArguments
import com.selnotro.atwork.cordova.plugin.stub.LoadingArguments
import com.selnotro.atwork.cordova.plugin.stub.ModalArguments
import com.selnotro.atwork.cordova.plugin.stub.ModalResult
import com.selnotro.atwork.cordova.plugin.stub.ToastArguments
import com.selnotro.atwork.cordova.plugin.stub.UnusedStub
import com.selnotro.atwork.infrastructure.utils.density.scopeComputation
import com.selnotro.atwork.utils.CordovaHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONObject

/**
 * Dialog actions keep the callbackContext of the execute call that opened them, so results from a
 * dialog go to that call.
 */
class W6sUIPlugin : CordovaPlugin() {

    /**
     * Null until the first execute call. parseArguments reads it to report parse errors.
     */
    private var callbackContext: CallbackContext? = null
    /**
     * The single loading dialog the page can control. showLoading replaces it and hideLoading
     * reads it, both on the main dispatcher.
     */
    private var loadingDialog: LoadingDialog2? = null

    override fun execute(action: String?, args: String?, callbackContext: CallbackContext?): Boolean {
        // Overwritten on each call; dialog actions capture it when they start.
        this.callbackContext = callbackContext
        // Each listed action returns true as soon as its handler starts, before any dialog result
        // exists. A null or unknown action falls through to false, which Cordova treats as an
        // unhandled action.
        when (action) {
            "showModal" -> {
                showModal(args)
                return true
            }
            "showToast" -> {
                showToast(args)
                return true
            }
            "showActionSheet" -> {
                showActionSheet(args)
                return true
            }
            "hideLoading" -> {
                hideLoading()
                return true
            }
            "showLoading" -> {
                showLoading(args)
                return true
            }
            "showInputView" -> {
                showInputView(args)
                return true
            }
            else -> {

            }
        }
        return false
    }


    // Reports an error to the caller when the arguments cannot be parsed
    private fun <T : UnusedStub> parseArguments(args: String? , type: Class<T>) : T? {
        // When GsonHelper returns null, code -10 and a fixed message go to the error callback, and
        // null is returned so each caller can stop with an early return.
        return GsonHelper.parseJsonArrayText(args, type)
                ?: run {
                    callbackContext?.error(ErrorResult(-10, "参数有误"))
                    null
                }
    }

    private fun showToast(args: String?) {
        val toastArguments = parseArguments(args, ToastArguments::class.java)
                ?: return
        // This action sends no success result, so the callback only hears from it when parsing
        // fails.
        ToastUtil.showToastWithDuration(toastArguments.text, toastArguments.duration)
    }

    private fun showModal(args: String?) {
        val callbackContext = this.callbackContext
        cordova.activity.scopeComputation.launch(Dispatchers.Main) {
            val modalArguments = parseArguments(args, ModalArguments::class.java) ?: return@launch

            // TextUtils.isEmpty is true for both null and "", so either one shows the default
            // label. For example, confirmText "Go" shows "Go" and "" shows the default.
            val confirmText = if (TextUtils.isEmpty(modalArguments.confirmText)) {
                "确定"
            } else {
                modalArguments.confirmText
            }

            val cancelText = if (TextUtils.isEmpty(modalArguments.cancelText)) {
                "取消"
            } else {
                modalArguments.cancelText
            }

            AtworkAlertDialog(cordova.activity)
                    .setTitleText(modalArguments.title)
                    .setContentText(modalArguments.content)
                    .setPositiveText(confirmText)
                    .setPositiveListener {
                        // Confirm reports ModalResult(confirm = true) as a success result.
                        callbackContext?.let { context -> CordovaHelper.doSuccess(ModalResult(confirm = true), context) }
                    }
                    .apply {
                        // When showCancel is false the negative button is hidden, so only confirm
                        // can send a result from this modal.
                        if (modalArguments.showCancel) {
                            showNegativeButton()
                            setNegativeText(cancelText)
                            setNegativeListener {
                                callbackContext?.let { context -> CordovaHelper.doSuccess(ModalResult(cancel = true), context) }
                            }
                        } else {
                            hideNegativeButton()
                        }
                    }
                    .show()
        }
    }

    private fun showActionSheet(args: String?) {
        val callbackContext = this.callbackContext
        cordova.activity.scopeComputation.launch(Dispatchers.Main) {
            val actionSheetArguments = parseArguments(args, ActionSheetArguments::class.java)
                    ?: return@launch

            val dialog = PopupListDialogFragment()
            // Items are listed in array order. The index sent back is found again by matching the
            // tapped value against this list.
            dialog.setItems(actionSheetArguments.items.toTypedArray())
            dialog.setItemListener(object : PopupListDialogFragment.ItemClickListener {
                override fun onItemSelected(selectItemValue: String?) {
                    dialog.dismiss()
                    // The first item equal to the tapped value decides the index. With
                    // ["A","B","A"], tapping either "A" reports 0. A value that matches no item
                    // sends nothing.
                    for ((index, item) in actionSheetArguments.items.withIndex()) {
                        if (item == selectItemValue) {
                            callbackContext?.let { context -> CordovaHelper.doSuccess(ActionSheetResult(index), context) }
                            break
                        }
                    }
                }
            })
            // Shown through the Cordova fragment's child fragment manager under a fixed tag.
            dialog.show(cordova.fragment.childFragmentManager, "Show_Popup_UI")
        }

    }

    private fun showLoading(args: String?) {
        cordova.activity.scopeComputation.launch(Dispatchers.Main) {

            val loadingArguments = parseArguments(args, LoadingArguments::class.java) ?: return@launch

            // The old dialog must be hidden before the field is reassigned; once replaced,
            // hideLoading can no longer reach it.
            loadingDialog?.hide()
            loadingDialog = LoadingDialog2(cordova.activity)
            // The second argument is the inverse of mask, so mask = true passes false.
            loadingDialog?.show(loadingArguments.text, !loadingArguments.mask, 30000L)
        }

    }

    private fun hideLoading() {
        cordova.activity.scopeComputation.launch(Dispatchers.Main) {
            // Runs on the main dispatcher, the same one showLoading assigns the field on.
            loadingDialog?.hide()
        }
    }

    private fun showInputView(args: String?) {
        val callbackContext = this.callbackContext
        cordova.activity.scopeComputation.launch(Dispatchers.Main) {

            val parsed = parseArguments(args, InputViewArguments::class.java)
                    ?: return@launch

            // Starts as the initial text. The input listener overwrites it, and the positive
            // listener sends whatever it holds at that moment.
            var content = parsed.text
            AtworkAlertDialog(cordova.activity, AtworkAlertDialog.Type.INPUT)
                    .setInputListener { s ->
                        content = s
                        // Every result from this dialog carries Status.OK, and the code field
                        // tells the outcomes apart: 0 for entered text, -2 for cancel.
                        val result = JSONObject()
                        result.put("code", 0)
                        result.put("text", content)

                        // PluginResult leaves keepCallback false unless it is set, so in Cordova
                        // the first result sent finishes this callback.
                        val pluginResult = PluginResult(PluginResult.Status.OK, result)
                        callbackContext?.sendPluginResult(pluginResult)
                    }
                    .setPositiveListener {
                        val result = JSONObject()
                        result.put("code", 0)
                        result.put("text", content)

                        val pluginResult = PluginResult(PluginResult.Status.OK, result)
                        callbackContext?.sendPluginResult(pluginResult)
                    }
                    .setNegativeListener {
                        val result = JSONObject()
                        // Cancel still goes out as Status.OK. The page can only tell it apart by
                        // code -2 and the fixed text.
                        result.put("code", -2)
                        result.put("text", "取消")

                        val pluginResult = PluginResult(PluginResult.Status.OK, result)
                        callbackContext?.sendPluginResult(pluginResult)
                    }
                    .setTitleText(parsed.title)
                    .setInputText(parsed.text)
                    .setPositiveText(if (TextUtils.isEmpty(parsed.confirmText)) "确定" else parsed.confirmText)
                    .setNegativeText(if (TextUtils.isEmpty(parsed.cancelText)) "取消" else parsed.cancelText)
                    .setInputHint(parsed.hint)
                    .show()
        }
    }

}
