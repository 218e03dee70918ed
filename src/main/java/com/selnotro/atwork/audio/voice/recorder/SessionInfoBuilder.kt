/*
 * Resolves the avatar and title to show for a session. The result starts from the session's own
 * avatar and name. A ShowListItem is then looked up by session type: first in the in-memory
 * caches, and only when that finds nothing, through the managers. If an item is found, it replaces
 * both values. Session types other than Discussion, User, OA, APP, WEB and NativeApp have no
 * source, so they always keep the session's own values.
 */
package com.selnotro.atwork.audio.voice.recorder

import com.velbevan.cache.AppCache
import com.velbevan.cache.DiscussionCache
import com.velbevan.cache.UserCache
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.app.manager.AppManager
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.w6s.AppContextHolder

object SessionInfoBuilder {

    /** Returns the (avatar, title) pair for the session, taken from the cache or fetched when not cached. */
    @JvmStatic
    fun buildSessionInfo(session: Session): StringPair {
        val sessionInfoPair = StringPair(session.avatar, session.name)

        // The elvis operator means the manager lookup runs only when the cache returns null, and
        // it runs on the calling thread.
        val item: ShowListItem? = getShowListItemCache(session)
            ?: getShowListItemFetchIfNecessary(session)

        // When neither source yields an item, the pair stays as the session's own avatar and name.
        if (item != null) {
            // The title is localized against the application context, not a caller-supplied one.
            sessionInfoPair.second = item.getTitleI18n(AppContextHolder.app)
            sessionInfoPair.first = item.getAvatar()
        }

        return sessionInfoPair
    }

    private fun getShowListItemCache(session: Session): ShowListItem? = when (session.type) {
        SessionType.Discussion -> DiscussionCache.getInstance().getDiscussion(session.identifier)
        SessionType.User -> UserCache.getInstance().getUser(session.identifier)
        SessionType.OA,
        SessionType.APP,
        SessionType.WEB,
        SessionType.NativeApp -> AppCache.getInstance().getApp(session.identifier)
        else -> null
    }

    /**
     * User lookups also pass domainId, and app lookups pass orgCode, while discussions need only
     * the identifier.
     */
    private fun getShowListItemFetchIfNecessary(session: Session): ShowListItem? = when (session.type) {
        SessionType.Discussion ->
            DiscussionManager.getInstance().findDiscussion(AppContextHolder.app, session.identifier)
        SessionType.User ->
            UserManager.getInstance().findUserById(AppContextHolder.app, session.identifier, session.domainId)
        SessionType.OA,
        SessionType.APP,
        SessionType.WEB,
        SessionType.NativeApp ->
            AppManager.getInstance().queryAppSync(AppContextHolder.app, session.identifier, session.orgCode)
        else -> null
    }
}
