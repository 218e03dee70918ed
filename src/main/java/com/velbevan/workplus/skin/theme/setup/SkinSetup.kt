/*
 * Wires the skin-support library into the app and pushes current skin values into components that
 * hold them in static fields. init must run before refresh, since refresh reads the lateinit
 * context and would throw otherwise; refresh then reapplies colors and the typeface and asks the
 * library to redraw skinned views.
 */
package com.velbevan.workplus.skin.theme.setup

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.core.skin.support.inflater.SkinViewInflater
import com.velbevan.workplus.skin.theme.core.skin.support.inflater.ViewInflaterRegister
import com.velbevan.workplus.skin.theme.provider.SkinProvider
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.window.DialogWindowHelper
import com.w6s.emoji.EmojiLayout
import skin.support.SkinCompatManager
import skin.support.app.SkinAppCompatViewInflater
import skin.support.app.SkinCardViewInflater
import skin.support.constraint.app.SkinConstraintViewInflater
import skin.support.design.app.SkinMaterialViewInflater

class SkinSetup: SkinCoreHandler {

    private lateinit var context: Context

    /**
     * The same set instance is handed to SkinViewInflater, so both share its contents.
     */
    private val listeners = HashSet<ViewInflaterRegister>()

    override fun refresh() {

        DialogWindowHelper.titleBackground = SkinResources.getColor(context, R.color.skin_title_background)

        EmojiLayout.apply {
            surfaceBackground2Normal = SkinResources.getColor(context, R.color.skin_surface_background2_normal)
            surfaceBackground1Normal = SkinResources.getColor(context, R.color.skin_surface_background1_normal)
            typeface = SkinResources.getTypeface()
        }

        // Posted to the main looper so the view update runs on the UI thread whichever thread
        // calls refresh.
        Handler(Looper.getMainLooper()).post(SkinCompatManager.getInstance()::notifyUpdateSkin)
    }


    override fun init(context: Context) {
        // The cast throws if the application context is not an Application.
        this.context = context.applicationContext as Application

        SkinCompatManager.withoutActivity(this.context as Application)
            .addStrategy(SkinProvider())
            .addInflater(SkinViewInflater(listeners))
            .addInflater(SkinAppCompatViewInflater())
            .addInflater(SkinMaterialViewInflater())
            .addInflater(SkinConstraintViewInflater())
            .addInflater(SkinCardViewInflater())
            .loadSkin("", Integer.MAX_VALUE - 2)

    }
}
