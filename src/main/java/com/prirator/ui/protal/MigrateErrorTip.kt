/*
 * Shows the operation-failure toast for the status code it was given.
 */
package com.prirator.ui.protal

import com.prirator.docops.showOpsFailToast

internal class MigrateErrorTip(
    private val errorCode: Int
) : Runnable {
    override fun run() {
        showOpsFailToast(errorCode)
    }
}
