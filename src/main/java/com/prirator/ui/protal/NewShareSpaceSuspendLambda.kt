/*
 * Holds a VolumeCompatRepository and a DocRequest; each invokeSuspend call passes the stored
 * request to onNewShareSpace.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocRequest
import com.prirator.repository.VolumeCompatRepository

internal class NewShareSpaceSuspendLambda(
    private val shareSpaceRepository: VolumeCompatRepository,
    private val request: DocRequest
) {
    suspend fun invokeSuspend() {
        shareSpaceRepository.onNewShareSpace(request)
    }
}
