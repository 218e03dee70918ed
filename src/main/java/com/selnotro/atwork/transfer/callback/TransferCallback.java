/*
 * Callback through which a transfer reports integer status changes and the loaded list of file
 * items.
 */
package com.selnotro.atwork.transfer.callback;

import com.selnotro.atwork.infrastructure.model.file.FileItem;

import java.util.List;

public interface TransferCallback {

    void onStatusChanged(int status);

    void onFilesLoaded(List<FileItem> files);
}
