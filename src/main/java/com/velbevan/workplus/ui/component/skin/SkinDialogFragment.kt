/*
 * A ChoiceDialog whose colors are resolved through SkinResources for the fragment's context; while
 * no context is attached, the resolver yields 0.
 */
package com.velbevan.workplus.ui.component.skin

import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.dialogFragment.ChoiceDialog

class SkinDialogFragment: ChoiceDialog() {

    init {
        setColorResolver { colorRes ->
            context?.let { SkinResources.getColor(it, colorRes) }?:kotlin.run { 0 }
        }
    }
}
