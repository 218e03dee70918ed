/*
 * Document list repository built from a DocRequest, adding nothing of its own.
 */
package com.prirator.repository

class DocRequestRepository(request: com.prirator.api.request.DocRequest): DocListRepository(request) {

}
