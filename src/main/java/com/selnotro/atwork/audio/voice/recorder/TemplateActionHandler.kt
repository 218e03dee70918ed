/*
 * Opens the action URL of a template message in a web view. handleActionUrl is the entry point:
 * for app sessions it first queries the app so that its bundles can be attached, and otherwise it
 * dispatches directly. dispatchTemplateAction makes sure the VPN is set up for the organisation,
 * launches it for the session, and only then fills in the placeholders and hands a
 * WebViewControlAction to WebViewControlHelper. fillTemplateValues exposes the same placeholder
 * substitution on its own.
 */
package com.selnotro.atwork.audio.voice.recorder

import android.content.Context
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage
import com.selnotro.atwork.app.link.WebViewControlHelper
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.vpn.callback.FinishCallback
import com.selnotro.atwork.vpn.manager.BaseActionCallback
import com.selnotro.atwork.vpn.manager.VpnManager
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder

object TemplateActionHandler {

    /** Open provided template action through WebViewControlHelper, after ensuring VPN. */
    private fun dispatchTemplateAction(context: Context, bundles: AppBundles?, actionUrl: String, templateDatas: List<TemplateMessage.TemplateData>, session: Session) {
        // The steps are nested callbacks, so tryLaunchVpn waits for ensureVpnForUser to finish.
        // The URL is built and opened only if execute is called back.
        VpnManager.ensureVpnForUser(session.orgCode, object : FinishCallback {
            override fun onFinished() {
                VpnManager.tryLaunchVpn(context, session.identifier, object : BaseActionCallback() {
                    override fun execute() {
                        var actionValue = actionUrl

                        // This cheap check skips the replacement loop when the URL contains no
                        // placeholder at all.
                        if (actionValue.contains(".DATA}}")) {
                            actionValue = replaceTemplateValues(actionValue, templateDatas)
                        }

                        WebViewControlHelper.handleControlAction(context, WebViewControlAction.create().setUrl(actionValue).setShowActionBar(true).setVisible(true).setShowMenu(true).apply {
                            // Bundles are attached only for light apps, and the bundles of any
                            // other kind of app are ignored.
                            if (bundles != null && bundles.isLightApp()) {
                                setAppBundles(bundles)
                            }
                        })
                    }
                })
            }
        })
    }

    /**
     * Fills placeholders in [actionValue] using the [templateDatas] when present.
     */
    @JvmStatic
    fun fillTemplateValues(actionValue: String, templateDatas: List<TemplateMessage.TemplateData>): String {
        return if (actionValue.contains(".DATA}}")) {
            replaceTemplateValues(actionValue, templateDatas)
        } else {
            actionValue
        }
    }

    /** Replaces each "{{key.DATA}}" placeholder with the value of the matching template data. */
    private fun replaceTemplateValues(s: String, list: List<TemplateMessage.TemplateData>): String {
        var result = s
        for (item in list) {
            val tag = "{{" + item.key + ".DATA}}"
            if (result.contains(tag)) {
                result = result.replace(tag, item.value ?: "")
            }
        }
        return result
    }

    /** Opens the action url; for app sessions the app is fetched first so its bundles can be attached. */
    @JvmStatic
    fun handleActionUrl(context: Context, actionUrl: String, templateDatas: List<TemplateMessage.TemplateData>, session: Session) {
        if (!session.isAppSession()) {
            dispatchTemplateAction(context, null, actionUrl, templateDatas, session)
        } else {
            AppManager.getInstance().queryApp(AppContextHolder.app, session.identifier, session.orgCode, object : AppManager.AppFetchCallback {
                override fun onError(errorCode: Int, errorMsg: String?) {
                    // A failed app query is reported, but the action still opens, just without any
                    // bundles.
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                    dispatchTemplateAction(context, null, actionUrl, templateDatas, session)
                }

                override fun onSuccess(app: App) {
                    dispatchTemplateAction(context, app.getAppBundles(), actionUrl, templateDatas, session)
                }
            })
        }
    }
}
