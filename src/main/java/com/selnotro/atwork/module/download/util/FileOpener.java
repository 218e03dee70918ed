/*
 * open shows a detail dialog for fileData under the tag "FILE_DETAIL" and returns the dialog, so
 * the caller can keep hold of it.
 */
package com.selnotro.atwork.module.download.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.filesearch.FileDetailDialogFragment;
import com.selnotro.atwork.infrastructure.model.file.FileData;

/** Opens a downloaded file's detail (FileDetailDialogFragment) over the screen of context. */
public final class FileOpener {

    private FileOpener() {
    }

    public static FileDetailDialogFragment open(Context context, FileData fileData) {
        FileDetailDialogFragment dialog = new FileDetailDialogFragment();
        dialog.setFileData(fileData);
        // context must be a FragmentActivity, because any other Context fails this cast with a
        // ClassCastException.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "FILE_DETAIL");
        return dialog;
    }
}
