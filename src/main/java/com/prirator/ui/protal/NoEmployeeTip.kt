/*
 * Shows a fixed toast message when no employee record is returned.
 */
package com.prirator.ui.protal

import com.prirator.docops.showToast

internal val NoEmployeeTip = Runnable {
    "无法找到雇员，请稍后重试".showToast()
}
