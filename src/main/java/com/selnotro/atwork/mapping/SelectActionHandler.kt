package com.selnotro.atwork.mapping

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.UserListCache
import com.selnotro.atwork.modules.group.module.SelectToHandleAction
import com.w6s.AppContextHolder

/**
 * Carries out a picker's select-to-handle action (forward messages, make a group, ...) on the item
 * picked: the item is handed on through UserListCache, as the pickers hand on their picks, and the
 * action's own screen opens.
 */
object SelectActionHandler {

    /** Hands the picked group to the action; true: it is handled, so the picker doesn't mark it. */
    fun handleDiscussionSelect(action: SelectToHandleAction, discussion: ShowListItem): Boolean {
        UserListCache.setShowListItems(listOf(discussion))
        val context = AppContextHolder.getContext()
        action.createIntent(context)?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        return true
    }

    /** Hands a search result picked to the action, whose screen opens over the activity. */
    fun handle(activity: Activity, action: SelectToHandleAction, item: ShowListItem) {
        UserListCache.setShowListItems(listOf(item))
        action.createIntent(activity)?.let { activity.startActivity(it) }
    }
}
