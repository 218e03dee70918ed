/*
 * Provides one shared file-status listener that ignores every status change it receives.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.modules.chat.callback.FileStatusCallback

internal object NoopFileStatusListener : FileStatusCallback {
    override fun onFileStatusChanged(info: FileStatusInfo) {
        // no-op
    }
}
