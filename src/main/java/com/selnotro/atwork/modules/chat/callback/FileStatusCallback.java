/*
 * Single callback that reports a file's changed status info.
 */
package com.selnotro.atwork.modules.chat.callback;

import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo;

public interface FileStatusCallback {

    void onFileStatusChanged(FileStatusInfo fileStatusInfo);
}
