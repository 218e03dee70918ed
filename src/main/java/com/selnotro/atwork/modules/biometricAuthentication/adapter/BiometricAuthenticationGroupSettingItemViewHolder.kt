/*
 * Wraps a list row view, casting it once to CommonItemView; building it with any other view type
 * throws ClassCastException.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationGroupSettingItemViewHolder(view: View): BaseViewHolder(view) {

    val commonItemView = view as CommonItemView
}
