// Stand-in for a renamed com.mikepenz.iconics.typeface.IconicsHolder: hands on to the served one.
package com.mikepenz.iconics.typeface

import android.content.Context

object IconicsContextHolder {
    @JvmStatic
    fun getApplicationContext(): Context = IconicsHolder.applicationContext
}
