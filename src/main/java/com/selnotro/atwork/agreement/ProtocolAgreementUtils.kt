/*
 * Turns a protocol tip into text whose service and privacy phrases open web pages when tapped, and
 * shows or hides the agreement row depending on whether the protocol is enabled. bindAgreementView
 * builds the text through buildAgreementText and toggles the check image through isChecked and
 * setChecked. The checked state lives only in the ImageView tag, so the tag must be left to these
 * helpers.
 */
package com.selnotro.atwork.agreement

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

object ProtocolAgreementUtils {
    /**
     * 为协议文本中的【服务条款】和【隐私条款】添加可点击链接
     */
    @JvmStatic
    fun buildAgreementText(
        context: Context,
        protocolTip: Int,
        policyServiceTip: Int,
        policyPrivacyTip: Int
    ): SpannableString {
        val strPolicyService = context.getString(policyServiceTip)
        val strPolicyPrivacy = context.getString(policyPrivacyTip)
        // The protocol tip must be a format string taking the service text as first argument and
        // the privacy text as second.
        val strPolicy = context.getString(protocolTip, strPolicyService, strPolicyPrivacy)
        val spannableString = SpannableString(strPolicy)
        // Only the first match is linked, and each link text must appear in the formatted tip,
        // since indexOf returns -1 otherwise and setSpan rejects a negative start. Example: tip
        // "Agree to %1$s" with service text "Terms" gives "Agree to Terms", index 9 and span 9 to
        // 14.
        var index = strPolicy.indexOf(strPolicyService)
        // The span gets the fixed policy_service id rather than the passed resource, because
        // ProtocolLinkSpan picks its URL by matching that id.
        spannableString.setSpan(ProtocolLinkSpan(R.string.policy_service), index, index + strPolicyService.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getInstance(), R.color.skin_secondary)), index, index + strPolicyService.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = strPolicy.indexOf(strPolicyPrivacy)
        spannableString.setSpan(ProtocolLinkSpan(R.string.policy_privacy), index, index + strPolicyPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getInstance(), R.color.skin_secondary)), index, index + strPolicyPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * 绑定服务协议与隐私协议View
     * - 是否显示协议
     * - 自动处理链接点击
     * - 通过回调返回勾选结果
     */
    @JvmStatic
    fun bindAgreementView(request: HandleTvAgreeProtocolRequest) {
        val isShowProtocol = BeeWorks.getInstance().protocol?.isEnabled() == true
        if (isShowProtocol) {
            request.tv.visibility = View.VISIBLE
            request.ivCheck.visibility = View.VISIBLE
            request.vTvParent.visibility = View.VISIBLE

            val context = request.tv.context
            val spannableString = buildAgreementText(context, request.protocolTip, request.policyServiceTip, request.policyPrivacyTip)
            request.tv.text = spannableString
            // Without a link movement method the ClickableSpans never receive touches.
            request.tv.movementMethod = LinkMovementMethod.getInstance()

            request.ivCheck.setOnClickListener {
                // The new state is the inverse of the tag-based state, so an untouched image (null
                // tag) becomes checked on its first tap.
                val checked = !isChecked(request.ivCheck)
                setChecked(request.ivCheck, checked)
                // The callback runs after the tag and image are updated and receives the new
                // state.
                request.ivCheckOnClick(checked)
            }
        } else {
            request.tv.visibility = View.GONE
            request.ivCheck.visibility = View.GONE
            request.vTvParent.visibility = View.GONE
        }
    }

    @JvmStatic
    fun isAgreementEnabled(): Boolean {
        val isShowProtocol = BeeWorks.getInstance().protocol?.isEnabled() == true
        return isShowProtocol
    }

    @JvmStatic
    fun isChecked(ivCheck: ImageView): Boolean {
        // The tag must be null or a String, because any other type makes the cast throw.
        return "checked" == ivCheck.tag as String?
    }

    @JvmStatic
    fun setChecked(ivCheck: ImageView, checked: Boolean) {
        // The tag and the image are always changed together, so isChecked matches what the user
        // sees.
        if (checked) {
            ivCheck.tag = "checked"
        } else {
            ivCheck.tag = null
        }
        if (checked) {
            ivCheck.setImageResource(R.mipmap.icon_protocol_selected)
        } else {
            ivCheck.setImageResource(R.mipmap.icon_protocol_unselected)
        }
    }

    /**
     * 是否需要协议确认
     */
    @JvmStatic
    fun isAgreementNeeded(): Boolean {
        if (!isAgreementEnabled()) {
            return false
        }
        // Returns true only when the protocol is enabled and the stored settings show it has not
        // yet been agreed.
        return !AppSettings.isProtocolAgreed(AppContextHolder.getInstance())
    }
}
