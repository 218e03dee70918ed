/*
 * A class that hands its request to DocListRepository and adds nothing.
 */
package com.prirator.repository

import com.prirator.api.request.DocRequest

class DocCollectionRepositoryImpl(private val request2: DocRequest) : DocListRepository(request2)
