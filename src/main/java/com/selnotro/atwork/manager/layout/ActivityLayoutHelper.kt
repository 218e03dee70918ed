/*
 * Reuses the base activity layout helper, reporting layout type 1 and defaulting the name to the
 * shared config value.
 */
package com.selnotro.atwork.manager.layout

import android.app.Activity
import com.selnotro.atwork.infrastructure.support.AtworkConfig

class ActivityLayoutHelper @JvmOverloads constructor(activity: Activity, name: String? = AtworkConfig.DEFAULT_NAME) : BaseActivityLayoutHelper(activity, name) {

    override val layoutType: Int
        get() = 1
}
