/*
 * Shows or hides an icon marking list items whose app bundle counts as protected. bindContact
 * stamps the ImageView with a fresh UUID tag and passes it down. applyVisibility acts only while
 * the view still carries that tag, so a late result for a view that has since been rebound is
 * dropped. App sessions take their app from AppCache, or else hide the icon and fetch the app
 * asynchronously, updating the icon when the fetch returns.
 */
package com.selnotro.atwork.biometric.icon

import android.view.View
import android.widget.ImageView
import com.velbevan.cache.AppCache
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.w6s.AppContextHolder
import java.util.UUID

object BioAuthIconBinder {

    /**
     * 更新信息
     */
    fun updateIcon(iv: ImageView, resumeTag: String, app: App?) {
        applyVisibility(iv, resumeTag, app)
    }

    private fun updateSessionIcon(iv: ImageView, resumeTag: String, session: Session?) {

        if (null == session) {
            applyVisibility(iv, resumeTag, null)
            return
        }

        if (session.isAppSession) {
            // The return inside let leaves updateSessionIcon on a cache hit, so the fetch below
            // runs only on a miss.
            AppCache.getInstance().getApp(session.identifier)?.let { app ->
                applyVisibility(iv, resumeTag, app)
                return
            }

            // Hidden until the fetch answers; an error keeps it hidden.
            applyVisibility(iv, resumeTag, null)
            AppManager.getInstance().fetchApp(AppContextHolder.getContext(), session.identifier, session.orgCode, object : AppManager.AppFetchCallback {
                override fun onSuccess(app: App) {
                    updateIcon(iv, resumeTag, app)
                }

                override fun onError(errorCode: Int, errorMsg: String) {
                    updateIcon(iv, resumeTag, null)
                }

            })
            return
        }


        // Sessions that are not app sessions never show the icon.
        applyVisibility(iv, resumeTag, null)


    }



    private fun applyVisibility(iv: ImageView, resumeTag: String, app: App?) {
        if (resumeTag != iv.tag) {
            // 当前视图已经展现了其他的内容
            return
        }
        if (null == app) {
            iv.visibility = View.GONE
            return
        }
        if (null == app.getAppBundles()) {
            iv.visibility = View.GONE
            return
        }
        if (isBundleProtected(app.getAppBundles()!!)) {
            iv.visibility = View.VISIBLE
            return
        }
        iv.visibility = View.GONE

    }

    @JvmStatic
    fun bindContact(ivBioAuthProtected: ImageView, contact: ShowListItem) {

        // A new tag on each bind makes any callback still pending from an earlier bind of this
        // view a no-op.
        val resumeTag = UUID.randomUUID().toString()
        ivBioAuthProtected.tag = resumeTag

        when (contact) {
            is Session -> updateSessionIcon(ivBioAuthProtected, resumeTag, contact)
            is SearchMessageItem -> updateSessionIcon(ivBioAuthProtected, resumeTag, contact.session)
            is App -> applyVisibility(ivBioAuthProtected, resumeTag, contact)
            else -> applyVisibility(ivBioAuthProtected, resumeTag, null)

        }
    }

    fun isBundleProtected(appBundle: AppBundles): Boolean {
        // With biometric authentication off in AtworkConfig, no bundle counts as protected;
        // otherwise the result is the bundle's isAccessible.
        if (!AtworkConfig.BIOMETRIC_AUTHENTICATION_CONFIG.isEnabled()) {
            return false
        }
        if (appBundle.isAccessible) {
            return true
        }
        return false

    }

}
