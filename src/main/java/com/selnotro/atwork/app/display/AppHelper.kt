/*
 * Two static helpers for sessions that stand for feature apps. bindFeatureI18n collects an
 * app-bundle flow built on the IO dispatcher, in a coroutine scope tied to the context. It sets
 * the TextView to the bundle's localized title, or to the session name when that title is empty or
 * no bundle comes back. An error in the flow is caught by an empty handler, leaving the text as it
 * was. isFeatureEnabled checks a package name against the login user's un-ignore list.
 */
package com.selnotro.atwork.app.display

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.modules.app.manager.extension.queryAppBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object AppHelper {


    @JvmStatic
    fun bindFeatureI18n(context: Context, textView: TextView, session: Session) {
        // Null ids are passed as empty strings rather than skipping the query.
        val appId = session.id ?: ""
        val packageName = session.packageName ?: ""
        val orgCode = session.orgCode ?: ""
        AppManager.getInstance().queryAppBundle(context, appId, packageName, orgCode)
            .flowOn(Dispatchers.IO)
            .onEach { appBundles: AppBundles? ->
                textView.text =
                    if(!TextUtils.isEmpty(appBundles?.getTitleI18n(context))) {
                        appBundles?.getTitleI18n(context)
                    } else {
                        session.name
                    }
            }.catch {
            }.launchIn(ContextScopeHelper.getCoroutineScope(context))
    }


    @JvmStatic
    fun isFeatureEnabled(context: Context, packageName: String?): Boolean {
        return try {
            // Returns true only when the list is non-empty, packageName is non-empty and the list
            // contains it. Any exception while reading the list yields false.
            val unIgnore = LoginUserLoader.getUnIgnoreList()
            if (!ListUtils.isEmpty(unIgnore) && !TextUtils.isEmpty(packageName)) {
                 unIgnore.contains(packageName)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
