/*
 * Forwards show and hide calls to HandyFloatService and initialization to FloatInitializer. show
 * and hide are @JvmStatic for Java callers, but init is not.
 */
package com.w6s.handyfloat

import android.app.Application
import android.content.Context
import com.w6s.handyfloat.core.init.FloatInitializer

class HandyFloat {
    companion object {

        @JvmStatic
        fun show(context: Context, config: HandyFloatConfig) {
            HandyFloatService.showFloat(context, config)
        }

        @JvmStatic
        fun hide(context: Context, tag: String?) {
            HandyFloatService.hideFloat(context, tag)
        }

        fun init(application: Application){
            FloatInitializer.initialize(application)
        }
    }
}
