/*
 * Activity-bound layout helper that reports mode 0 to its base class. The tag defaults to
 * AtworkConfig.DEFAULT_TAG.
 */
package com.selnotro.atwork.manager.layout

import android.app.Activity

import com.selnotro.atwork.infrastructure.support.AtworkConfig

class ActivityBoundDialog @JvmOverloads constructor(activity: Activity, tag: String? = AtworkConfig.DEFAULT_TAG) : BaseActivityLayoutHelper(activity, tag) {


    override fun getMode(): Int {
        return 0
    }


}
