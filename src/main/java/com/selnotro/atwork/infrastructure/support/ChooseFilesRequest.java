package com.selnotro.atwork.infrastructure.support;

import com.selnotro.atwork.infrastructure.model.file.FileData;

import java.io.Serializable;

/**
 * What a file picker is opened for ("data_choose_files_request"): how many files (fileLimit, also
 * named selectControl), whether several, and of which type.
 */
public class ChooseFilesRequest implements Serializable {

    public static class FileLimit implements Serializable {
        public int maxCount = 1;
    }

    public FileLimit fileLimit = new FileLimit();

    public boolean multiple;

    /** null: any type. */
    public FileData.FileType fileType;

    /** fileLimit, as the docs center names it. */
    public FileLimit getSelectControl() {
        return fileLimit;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    /** multiple, as the docs center names it. */
    public boolean getMultiSelect() {
        return multiple;
    }

    public void setMultiSelect(boolean multiSelect) {
        multiple = multiSelect;
    }
}
