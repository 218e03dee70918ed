/*
 * Shows the no-authorization toast when the migration request is unsuccessful.
 */
package com.prirator.ui.protal

import com.prirator.docops.showNoAuthToast

internal val MigrateFailedTip = Runnable {
    showNoAuthToast()
}
