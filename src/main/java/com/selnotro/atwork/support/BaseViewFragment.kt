/*
 * Base fragment for subclasses that supply a content view, passing that view to
 * ViewLifecycleHelper on view creation and on back press. getContentView must already return the
 * view when onViewCreated runs.
 */
package com.selnotro.atwork.support

import android.os.Bundle
import android.view.View
import com.selnotro.atwork.utils.ViewLifecycleHelper

abstract class BaseViewFragment : BaseFragment() {

    abstract fun getContentView(): View

    override fun onBackPressed(): Boolean {

        ViewLifecycleHelper.onBackPressed(this, getContentView())

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewLifecycleHelper.onViewCreated(this, getContentView())
    }
}
