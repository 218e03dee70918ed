package com.selnotro.atwork.modules.file.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks files from the device's storage: folders open, files toggle in and out of the selection,
 * and "Send" hands the picked files back as FileData under "GET_FILE_LIST_FLAG".
 */
public class FileSelectActivity extends AtworkBaseActivity {

    public enum SelectMode {
        SEND, SELECT
    }

    private static final String DATA_SELECT_MODE = "DATA_SELECT_MODE";
    private static final String DATA_SINGLE_SELECT = "DATA_SINGLE_SELECT";
    private static final String DATA_SKIP_SIZE_LIMIT = "DATA_SKIP_SIZE_LIMIT";

    /** The files picked so far, in the order they were picked. */
    public final ArrayList<FileData> selectedFiles = new ArrayList<>();

    private File currentDir;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<File> adapter;
    private Button sendButton;
    private boolean singleSelect;

    public static Intent newIntent(Context context, SelectMode mode, boolean singleSelect, boolean skipSizeLimit) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra(DATA_SELECT_MODE, mode);
        intent.putExtra(DATA_SINGLE_SELECT, singleSelect);
        intent.putExtra(DATA_SKIP_SIZE_LIMIT, skipSizeLimit);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleSelect = getIntent().getBooleanExtra(DATA_SINGLE_SELECT, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setId(R.id.lv_file_select);
        sendButton = new Button(this);
        sendButton.setId(R.id.btn_file_select_send);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, entries) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                String name = file.isDirectory() ? file.getName() + "/" : file.getName();
                view.setText(isSelected(file) ? "\u2713 " + name : name);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEntryClick(entries.get(position)));
        sendButton.setOnClickListener(v -> send());

        showDir(Environment.getExternalStorageDirectory());
    }

    private void showDir(File dir) {
        currentDir = dir;
        entries.clear();
        File[] files = dir.listFiles();
        if (null != files) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            entries.addAll(Arrays.asList(files));
        }
        adapter.notifyDataSetChanged();
        refreshSendButton();
    }

    private void onEntryClick(File file) {
        if (file.isDirectory()) {
            showDir(file);
            return;
        }
        FileData picked = null;
        for (FileData fileData : selectedFiles) {
            if (file.getAbsolutePath().equals(fileData.filePath)) {
                picked = fileData;
            }
        }
        if (null != picked) {
            selectedFiles.remove(picked);
        } else {
            if (singleSelect) {
                selectedFiles.clear();
            }
            selectedFiles.add(toFileData(file));
        }
        adapter.notifyDataSetChanged();
        refreshSendButton();
    }

    private boolean isSelected(File file) {
        for (FileData fileData : selectedFiles) {
            if (file.getAbsolutePath().equals(fileData.filePath)) {
                return true;
            }
        }
        return false;
    }

    private static FileData toFileData(File file) {
        FileData fileData = new FileData();
        fileData.title = file.getName();
        fileData.filePath = file.getAbsolutePath();
        fileData.size = file.length();
        fileData.date = file.lastModified();
        fileData.isSelect = true;
        fileData.fileType = FileData.getFileType(file.getName());
        return fileData;
    }

    private void refreshSendButton() {
        sendButton.setText(getString(R.string.file_select_send, selectedFiles.size()));
        sendButton.setEnabled(!selectedFiles.isEmpty());
    }

    private void send() {
        Intent result = new Intent();
        result.putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(selectedFiles));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        File parent = null == currentDir ? null : currentDir.getParentFile();
        if (null != parent && !currentDir.equals(Environment.getExternalStorageDirectory())) {
            showDir(parent);
            return;
        }
        super.onBackPressed();
    }
}
