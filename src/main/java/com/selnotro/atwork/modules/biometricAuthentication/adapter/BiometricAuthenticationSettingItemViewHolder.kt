/*
 * Wraps a main biometric setting row and casts its view to CommonItemView, throwing
 * ClassCastException otherwise.
 */
package com.selnotro.atwork.modules.biometricAuthentication.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.common.component.CommonItemView

class BiometricAuthenticationSettingItemViewHolder(view: View): BaseViewHolder(view) {

    val commonItemView = view as CommonItemView
}
