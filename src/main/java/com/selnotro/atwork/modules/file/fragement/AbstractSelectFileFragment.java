/*
 * Decides whether a tapped file may join the selection, using limits read from the hosting
 * FileSelectActivity: a required file type, a maximum file count, and per-file and total size caps
 * where -1 means no cap. Subclasses supply the selected list and the toggle action. In
 * multi-select mode checkFileSelectable calls toggleFileSelection itself. Otherwise it returns
 * false so the caller performs the toggle. The limit getters cast mActivity directly, so the host
 * must be a FileSelectActivity.
 */
package com.selnotro.atwork.modules.file.fragement;

import androidx.fragment.app.FragmentActivity;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.FileSizeUtils;

import java.util.List;

public abstract class AbstractSelectFileFragment extends BaseFragment {

    @Override
    protected boolean onBackPressed() {
        return false;
    }


    /**
     * Returns true when the click has already been handled here (rejected with a toast,
     * or toggled directly in multi-select mode).
     */
    protected boolean checkFileSelectable(final FileData fileData) {

        // A null required type accepts any file, and a type mismatch is rejected before any size
        // or count check.
        if (null != getSelectedFileType()
                && fileData.fileType != getSelectedFileType()) {
            toast(R.string.doc_reset_endfixed_not_match);
            return true;
        }

        // Multi-select skips the count and single-size limits and only enforces the total.
        // Returning true after the toggle keeps the caller from toggling the same file a second
        // time.
        if (isMultiSelect()) {
            if (exceedsTotalFileSize(fileData)) {
                ToastUtil.showToastMessage(getString(R.string.max_total_select_file_size,
                        FileSizeUtils.formatSize(getMaxTotalFileSize())));
                return true;
            }

            toggleFileSelection(fileData);
            ((FileSelectActivity)mActivity).updateSelection();
            return true;
        }



        // The count limit has no -1 sentinel: with a maximum of 1 and one file already selected, 1
        // >= 1 rejects the new file.
        if (reachedFileNumLimit()) {
            ToastUtil.showToastMessage(getString(R.string.max_select_file_num, "" + getMaxSelectFileNum()));
            return true;
        }

        if (exceedsSingleFileSize(fileData)) {
            ToastUtil.showToastMessage(getString(R.string.max_single_select_file_size,
                    FileSizeUtils.formatSize(getMaxSingleFileSize())));
            return true;
        }

        if (exceedsTotalFileSize(fileData)) {
            ToastUtil.showToastMessage(getString(R.string.max_total_select_file_size,
                    FileSizeUtils.formatSize(getMaxTotalFileSize())));
            return true;
        }


        return false;
    }

    private boolean exceedsTotalFileSize(FileData fileData) {
        long maxSize = getMaxTotalFileSize();
        if (-1 == maxSize) {
            return false;
        }

        // Sums the current selection and adds the candidate; e.g. with a 10 MB cap and 6 MB plus 3
        // MB selected, a 2 MB file is rejected because 11 > 10.
        long selectedFilesSize = 0;
        for (FileData selectedFileData : getSelectedFiles()) {
            selectedFilesSize += selectedFileData.size;
        }

        return selectedFilesSize + fileData.size > maxSize ;
    }

    private boolean exceedsSingleFileSize(FileData fileData) {
        long maxSize = getMaxSingleFileSize();
        if (-1 == maxSize) {
            return false;
        }

        return fileData.size > maxSize;
    }

    private boolean reachedFileNumLimit() {
        return getSelectedFiles().size() >= getMaxSelectFileNum();
    }

    private int getMaxSelectFileNum() {
        return ((FileSelectActivity) mActivity).getMaxSelectFileNum();
    }

    private long getMaxSingleFileSize() {
        return ((FileSelectActivity) mActivity).getMaxSingleFileSize();
    }
    private long getMaxTotalFileSize() {
        return ((FileSelectActivity) mActivity).getMaxTotalFileSize();
    }

    private FileData.FileType getSelectedFileType() {
        return ((FileSelectActivity) mActivity).getFileType();
    }

    protected void toggleFileSelection(FileData fileData) {
    }

    /**
     * Returns null here, so subclasses must override it with a real list, since the count and
     * total-size checks dereference it.
     */
    protected List<FileData> getSelectedFiles() {
        return null;
    }

    public boolean isMultiSelect() {
        // Unlike the limit getters, this checks the host type and falls back to single-select
        // instead of failing on a cast.
        FragmentActivity activity = getActivity();
        if (activity instanceof FileSelectActivity) {
            return ((FileSelectActivity)activity).isMultiSelect();
        }

        return false;
    }
}
