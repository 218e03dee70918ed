package com.selnotro.atwork.modules.downLoad.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.FileSizeUtils;

import fileicons.DocFileIcons;

/**
 * A downloaded file's detail: its icon, name and size, and a button that opens it in an app that
 * shows its type; a file no longer on the device can't be opened.
 */
public class DownloadFileDetailView extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView sizeView;
    private final Button openButton;
    private FileData fileData;

    public DownloadFileDetailView(Activity activity, FileData fileData) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.component_download_file_detail, this);
        setOrientation(VERTICAL);
        iconView = findViewById(R.id.file_icon);
        nameView = findViewById(R.id.file_name);
        sizeView = findViewById(R.id.file_size);
        openButton = findViewById(R.id.btn_open_file);
        openButton.setOnClickListener(v -> FileDialogFragment.openFile(activity, this.fileData.filePath, this.fileData.title));
        setFileData(fileData);
    }

    public void setFileData(FileData fileData) {
        this.fileData = fileData;
        refreshView();
    }

    /** Shows the file again; whether it can be opened follows whether it is still on the device. */
    public void refreshView() {
        iconView.setImageResource(DocFileIcons.getIconResource(fileData.fileType));
        nameView.setText(fileData.title);
        sizeView.setText(FileSizeUtils.formatFileSize(fileData.size));
        boolean local = !FileUtil.notExist(fileData.filePath);
        openButton.setEnabled(local);
        openButton.setText(local ? R.string.file_open : R.string.file_not_on_device);
    }

    /** The view holds nothing to let go of once its dialog closes. */
    public void release() {
    }
}
