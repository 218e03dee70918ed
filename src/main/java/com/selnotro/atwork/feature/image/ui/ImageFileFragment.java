/*
 * Lists the device's pictures in a ListView and lets taps pick or drop them in the picker's shared
 * selection. onCreateView makes the list view, and onViewCreated wires it and fills it once from a
 * background read of FileAlbumService. The result is moved into images on the main thread. Picks
 * live in the hosting FileSelectActivity's selectedFiles, so the fragment must be hosted by that
 * activity, and each toggle asks the activity to refresh.
 */
package com.selnotro.atwork.feature.image.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.manager.FileAlbumService;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.adapter.FileListAdapter;
import com.selnotro.atwork.modules.file.component.FileItemLinearLayoutView;
import com.selnotro.atwork.modules.file.fragement.AbstractSelectFileFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pictures of the device's storage, in the file picker (FileSelectActivity): a tap picks a
 * picture or drops it, as the other local lists do.
 */
public class ImageFileFragment extends AbstractSelectFileFragment {

    public static final String TAG = ImageFileFragment.class.getSimpleName();

    /**
     * Backs both the adapter and the click lookup by position; it is only changed on the main
     * thread, so a tap's position matches the row shown.
     */
    private final List<FileData> images = new ArrayList<>();
    private FileListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new ListView(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) view;
        adapter = new FileListAdapter(mActivity, images, getSelectedFiles(), isMultiSelect());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> onImageClick((FileItemLinearLayoutView) row, images.get(position)));
        Handler handler = new Handler(Looper.getMainLooper());
        // A one-off thread for the single load; shutdown right after submitting lets the queued
        // read finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            List<FileData> found = FileAlbumService.getInstance().getImageFiles();
            handler.post(() -> {
                images.clear();
                images.addAll(found);
                adapter.setData(images);
            });
        });
        executor.shutdown();
    }

    private void onImageClick(FileItemLinearLayoutView row, FileData fileData) {
        // An unpicked picture for which the base class's checkFileSelectable returns true is left
        // as it is; a picked one can always be dropped.
        if (!fileData.isSelect && checkFileSelectable(fileData)) {
            return;
        }
        fileData.isSelect = !fileData.isSelect;
        row.setChecked(fileData.isSelect);
        toggleFileSelection(fileData);
    }

    @Override
    protected List<FileData> getSelectedFiles() {
        return ((FileSelectActivity) mActivity).selectedFiles;
    }

    @Override
    protected void toggleFileSelection(FileData fileData) {
        // remove returning false means the picture wasn't picked yet, so it is added instead.
        if (!getSelectedFiles().remove(fileData)) {
            getSelectedFiles().add(fileData);
        }
        ((FileSelectActivity) mActivity).refreshSelection();
    }
}
