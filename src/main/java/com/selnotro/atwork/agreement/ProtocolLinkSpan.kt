/*
 * Opens the service or privacy page in WebViewActivity when a linked phrase is tapped, choosing
 * the URL by the string id the span was built with. Any other id makes the click do nothing.
 */
package com.selnotro.atwork.agreement

import android.text.style.ClickableSpan
import android.view.View
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.oct.R

class ProtocolLinkSpan(private val tipResId: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        val context = widget.context
        when (tipResId) {
            R.string.policy_service -> {
                val url = UrlConstantManager.getInstance().getPolicyServiceUrl()
                context.startActivity(
                    WebViewActivity.getIntent(context, WebViewControlAction.create().setUrl(url).setVisible(false))
                )
            }
            R.string.policy_privacy -> {
                // Unlike the service URL, the privacy URL is looked up with the clicked view's
                // context.
                val url = UrlConstantManager.getInstance().getPolicyPrivacyUrl(context)
                context.startActivity(
                    WebViewActivity.getIntent(context, WebViewControlAction.create().setUrl(url).setVisible(false))
                )
            }
        }
    }
}
