package com.prirator.repository

/** The downloads' repository, as RepositoryManager and the screens name it: DocDownloadManager. */
typealias DownloadingTransferRepository = DocDownloadManager
