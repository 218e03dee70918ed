/*
 * Serves either a plain list of FileData or the entries of one FileDataLoader folder. A non-null
 * directory wins in getCount, getItem and getView. Selection marks are worked out only when data
 * is set: setData writes each FileData's isSelect and refreshData writes each entry's checked,
 * from whether the selected list contains the file. The rows only read those flags, so after the
 * selection changes, setData or refreshData has to run again for the marks to follow.
 */
package com.selnotro.atwork.modules.file.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileDataLoader;
import com.selnotro.atwork.modules.file.component.FileItemLinearLayoutView;
import com.selnotro.atwork.modules.file.component.SDCardFileItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickers' lists: files (FileData, in FileItemLinearLayoutView rows) or one storage folder
 * (FileDataLoader's entries, in SDCardFileItemView rows). A row shows picked when the picker's
 * selection holds its file.
 */
public class FileListAdapter extends BaseAdapter {

    private final Activity activity;
    private List<FileData> files;
    private FileDataLoader directory;
    private List<FileData> selectedFiles;
    private final boolean multiSelect;

    /**
     * selectedFiles is assigned before setData because setData reads it to mark the rows.
     */
    public FileListAdapter(Activity activity, List<FileData> files, List<FileData> selectedFiles, boolean multiSelect) {
        this.activity = activity;
        this.selectedFiles = selectedFiles;
        this.multiSelect = multiSelect;
        setData(files);
    }

    /**
     * This form leaves files null, so it depends on directory staying non-null; refreshData also
     * reads directory.files and needs a folder.
     */
    public FileListAdapter(Activity activity, FileDataLoader directory, List<FileData> selectedFiles, boolean multiSelect) {
        this.activity = activity;
        this.multiSelect = multiSelect;
        refreshData(directory, selectedFiles);
    }

    public void setData(List<FileData> files) {
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept as
        // given, and the isSelect flags of its items are overwritten.
        this.files = null == files ? new ArrayList<>() : files;
        for (FileData file : this.files) {
            // List.contains compares by FileData.equals; a null selection marks nothing.
            file.isSelect = null != selectedFiles && selectedFiles.contains(file);
        }
        notifyDataSetChanged();
    }

    public void refreshData(FileDataLoader directory, List<FileData> selectedFiles) {
        this.directory = directory;
        this.selectedFiles = selectedFiles;
        for (FileDataLoader.FileDataRequest entry : directory.files) {
            // Each entry is turned into a FileData only for the comparison. A null result leaves
            // the entry unchecked.
            FileData file = entry.toFileData(entry);
            entry.checked = null != file && null != selectedFiles && selectedFiles.contains(file);
        }
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    @Override
    public int getCount() {
        return null != directory ? directory.files.size() : files.size();
    }

    @Override
    public Object getItem(int position) {
        return null != directory ? directory.files.get(position) : files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is already the row class this mode needs; otherwise a
        // new row is built.
        if (null != directory) {
            SDCardFileItemView row = convertView instanceof SDCardFileItemView ? (SDCardFileItemView) convertView : new SDCardFileItemView(activity);
            row.setItem(directory.files.get(position));
            return row;
        }
        FileItemLinearLayoutView row = convertView instanceof FileItemLinearLayoutView ? (FileItemLinearLayoutView) convertView : new FileItemLinearLayoutView(activity);
        row.setFileData(files.get(position));
        return row;
    }
}
