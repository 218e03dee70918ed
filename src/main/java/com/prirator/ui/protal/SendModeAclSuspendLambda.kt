/*
 * Asks the shared common repository for the current item's ACL, using a DocRequest kept in a Ref
 * holder.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocRequest
import com.prirator.repository.RepositoryManager
import kotlin.jvm.internal.Ref

internal class SendModeAclSuspendLambda(
  private val request: Ref.ObjectRef<DocRequest>,
) {
  /**
   * The request is read from the Ref at call time, so a DocRequest stored into it later is the one
   * sent.
   */
  suspend fun invokeSuspend() =
      RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(request.element)
}
