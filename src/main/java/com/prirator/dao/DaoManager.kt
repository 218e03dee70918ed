/*
 * Bundles one instance of each DAO and offers a single shared DaoManager through the companion.
 */
package com.prirator.dao

class DaoManager constructor(
    val docsDao: DocDao,
    val docConfigDao: DocConfigDao,
    val docRoleDao: DocRoleDao,
    val docTransferDao: DocTransferDao,
    val docCollectionDao: DocCollectionDao,
    val volumeDao: VolumeDao
) {

    companion object {
        @JvmStatic
        fun getInstance() = instance

        /**
         * getInstance and the sharedInstance getter both return this one object, built when the
         * companion initializes.
         */
        @JvmStatic
        @get:JvmName("sharedInstance")
        val instance = DaoManager(
            DocDao(),
            DocConfigDao(),
            DocRoleDao(),
            DocTransferDao(),
            DocCollectionDao(),
            VolumeDao()
        )
    }
}
