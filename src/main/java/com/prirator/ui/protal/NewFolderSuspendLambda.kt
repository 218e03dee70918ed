/*
 * Holds a repository and a DocRequest, and invokeSuspend forwards that request to newFileRemote.
 */
package com.prirator.ui.protal

import com.prirator.api.request.DocRequest
import com.prirator.repository.BaseRepository
import com.prirator.repository.DocListRepository

internal class NewFolderSuspendLambda(
    private val myDocsRepository: BaseRepository,
    private val request: DocRequest
) {
    suspend fun invokeSuspend() {
        // This cast throws ClassCastException unless the BaseRepository passed in is a
        // DocListRepository.
        val it = myDocsRepository as DocListRepository
        it.newFileRemote(null,request)
    }
}
