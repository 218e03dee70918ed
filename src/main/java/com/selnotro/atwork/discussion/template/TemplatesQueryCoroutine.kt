/*
 * Loads discussion templates into the calling flow from the local store, the server, or both, as
 * the two flags choose; with both flags false nothing is emitted, and an empty cache emits nothing
 * rather than an empty list.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.velbevan.db.service.dao.DiscussionDao
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.db.util.DbListUtil
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<DiscussionTemplate>?>.templatesQueryCoroutine(
    tryLocal: Boolean,
    tryRemote: Boolean,
    context: Context
) {

    // cached templates are emitted first, the remote query follows
    if (tryLocal) {
        val localTemplates = DiscussionDao.getRemoteTemplates()

        if (!DbListUtil.isEmpty(localTemplates)) {
            emit(localTemplates)
        }
    }

    if (!tryRemote) {
        return
    }

    DiscussionTemplateRepository.run {
        fetchRemoteTemplates(context, this@templatesQueryCoroutine)
    }
}
