package com.selnotro.atwork.feature.beeworks.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.w6s.AppContextHolder

/** The BeeWorks config the app runs with, as kept between starts. */
object BeeWorksConfigHandler {

    /** Drops the kept config: the app runs with the one shipped in the build again. */
    @JvmStatic
    fun clear() {
        val context = AppContextHolder.getContext()
        context.getSharedPreferences("beeworks", Context.MODE_PRIVATE).edit().clear().apply()
        BeeWorks.getInstance().load(BeeWorks.defaultJson())
    }
}
