/*
 * Carries the views, check-box click callback and string resources that
 * ProtocolAgreementUtils.bindAgreementView needs, with the service and privacy link texts
 * defaulting to their standard strings.
 */
package com.selnotro.atwork.agreement

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.selnotro.atwork.oct.R

data class HandleTvAgreeProtocolRequest @JvmOverloads constructor(
    val vTvParent: ViewGroup,
    val tv: TextView,
    val ivCheck: ImageView,
    val ivCheckOnClick: (Boolean) -> Unit,
    @StringRes val protocolTip: Int,
    @StringRes val policyServiceTip: Int = R.string.policy_service,
    @StringRes val policyPrivacyTip: Int = R.string.policy_privacy
)
