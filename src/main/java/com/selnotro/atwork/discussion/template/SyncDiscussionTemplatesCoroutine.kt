/*
 * Fetches discussion templates from the server through DiscussionTemplateRepository, which
 * receives this collector to emit into.
 */
package com.selnotro.atwork.discussion.template

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.syncDiscussionTemplates(context: Context) {
    DiscussionTemplateRepository.fetchTemplatesRemote(context, this)
}
