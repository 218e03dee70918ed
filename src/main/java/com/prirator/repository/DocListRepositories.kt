package com.prirator.repository

/** The doc list repositories, under the names the list screens use. */
typealias MyDocsRepository = DocCollectionRepositoryImpl

typealias DocDirRepository = DocRequestRepository

typealias DocRequest = DocRequestRepository
