/*
 * Emits whether any remote templates are stored locally. When there are none, it then refreshes
 * templates, which happens only after the collector has handled the emitted false.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import com.velbevan.db.service.dao.DiscussionDao
import kotlinx.coroutines.flow.flow

suspend fun DiscussionTemplateRepository.haveAnyTemplates(context: Context) = flow {
    val have = DiscussionDao.countRemoteTemplates() != 0

    emit(have)

    if (!have) DiscussionTemplateRepository.refreshTemplates(context)
}
