/*
 * Gets a document's media id as a String from the shared common repository, using the DocRequest
 * kept in a Ref holder.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocRequest
import com.prirator.repository.RepositoryManager
import kotlin.jvm.internal.Ref

internal class SendModeMediaIdSuspendLambda(
  private val request: Ref.ObjectRef<DocRequest>,
) {
  suspend fun invokeSuspend(): String {
      // The request is read from the Ref here, not at construction, so the latest DocRequest
      // stored in it is used.
      return RepositoryManager.getInstance().commonRepository.getDocMediaId(request.element)
  }
}
