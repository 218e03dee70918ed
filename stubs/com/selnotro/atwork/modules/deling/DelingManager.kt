/* Stand-in for the door-lock SDK (a device SDK, not in this project and served by no registry): no lock is
   reachable, so each request is only kept, in the order sent, and no callback is answered. */
package com.selnotro.atwork.modules.deling

import android.content.Context
import com.selnotro.atwork.infrastructure.model.deling.DeleteLockRecordModel
import com.selnotro.atwork.infrastructure.model.deling.LockRecordQueryModel
import com.selnotro.atwork.infrastructure.model.deling.OpenDoorModel
import com.selnotro.atwork.infrastructure.plugin.deling.DeleteLockRecordCallback
import com.selnotro.atwork.infrastructure.plugin.deling.DeviceIdsCallback
import com.selnotro.atwork.infrastructure.plugin.deling.LockRecordCallback
import com.selnotro.atwork.infrastructure.plugin.deling.OpenDoorCallback

object DelingManager {

    /** The requests sent to the lock: a model, or the name of a request that takes none. */
    @JvmField
    val sent: MutableList<Any> = ArrayList()

    fun openDoor(context: Context, openDoorModel: OpenDoorModel, callback: OpenDoorCallback) {
        sent.add(openDoorModel)
    }

    fun deleteLockRecord(context: Context, model: DeleteLockRecordModel, callback: DeleteLockRecordCallback) {
        sent.add(model)
    }

    fun getDeviceIds(context: Context, callback: DeviceIdsCallback) {
        sent.add("getDeviceIds")
    }

    fun getLockRecord(context: Context, model: LockRecordQueryModel, callback: LockRecordCallback) {
        sent.add(model)
    }
}
