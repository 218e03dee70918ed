/*
 * Shows one file's details in a dialog styled with the light no-title-bar theme and built around a
 * DownloadFileDetailView. setFileData must be called before the dialog is shown, because
 * onCreateView reads the file from the arguments bundle without a null check; keeping it in the
 * arguments rather than a field lets it survive the fragment being recreated. The back button
 * dismisses the dialog, onResume refreshes the view, and onDestroy releases it.
 */
package com.selnotro.atwork.filesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.selnotro.atwork.component.UndoMessageDialog;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.modules.downLoad.component.DownloadFileDetailView;
import com.selnotro.atwork.oct.R;

public class FileDetailDialogFragment extends UndoMessageDialog {

    private DownloadFileDetailView detailView;

    public static String FILE_DATA_KEY = "FILE_DATA";

    private void onBackClicked(View view){
        dismiss();
    }

    public void setFileData(FileData fileData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(FILE_DATA_KEY, fileData);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the theme is changed.
        setStyle(0, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        detailView = new DownloadFileDetailView(getActivity(), (FileData) getArguments().getSerializable(FILE_DATA_KEY));
        detailView.findViewById(R.id.title_bar_chat_detail_back).setOnClickListener( (view) -> {
            onBackClicked(view);
        });
        return detailView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detailView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(detailView != null){
            detailView.refreshView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getArguments() != null){
            final FileData fileData = (FileData) getArguments().getSerializable(FILE_DATA_KEY);
            // Binds the file again on each start, after the view was already built with it in
            // onCreateView.
            detailView.setFileData(fileData);
        }
    }
}
