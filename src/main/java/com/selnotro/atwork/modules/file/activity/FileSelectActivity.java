package com.selnotro.atwork.modules.file.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest;
import com.selnotro.atwork.modules.file.fragement.SdcardFileFragment;
import com.selnotro.atwork.modules.file.fragement.SelectFileFragment;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.ui.fragmentcallback.FragmentCallback;

import java.util.ArrayList;

/**
 * The file picker. It opens on SelectFileFragment (recent files, the local folders, the cloud
 * disk); the fragments it pushes (onFragmentAction) pick into selectedFiles, and "Send" hands the
 * picks back as FileData under "GET_FILE_LIST_FLAG". A ChooseFilesRequest under
 * "data_choose_files_request" sets how many files, whether several at once, and of which type.
 */
public class FileSelectActivity extends AtworkBaseActivity implements FragmentCallback {

    public enum SelectMode {
        SEND, SELECT
    }

    private static final String DATA_SELECT_MODE = "DATA_SELECT_MODE";
    private static final String DATA_SINGLE_SELECT = "DATA_SINGLE_SELECT";
    private static final String DATA_SKIP_SIZE_LIMIT = "DATA_SKIP_SIZE_LIMIT";
    private static final String DATA_CHOOSE_FILES_REQUEST = "data_choose_files_request";

    /** The files picked so far, in the order they were picked; the fragments share this list. */
    public final ArrayList<FileData> selectedFiles = new ArrayList<>();

    /** Files over the domain's size limit may be picked. */
    public boolean skipSizeLimit;

    /** skipSizeLimit, as the local lists name it. */
    public boolean allowOversize;

    private boolean singleSelect;
    private ChooseFilesRequest chooseFilesRequest;
    private Button sendButton;

    public static Intent newIntent(Context context, SelectMode mode, boolean singleSelect, boolean skipSizeLimit) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra(DATA_SELECT_MODE, mode);
        intent.putExtra(DATA_SINGLE_SELECT, singleSelect);
        intent.putExtra(DATA_SKIP_SIZE_LIMIT, skipSizeLimit);
        return intent;
    }

    public static Intent getIntent(Context context, SelectMode mode, boolean singleSelect, boolean skipSizeLimit) {
        return newIntent(context, mode, singleSelect, skipSizeLimit);
    }

    public static Intent getStartIntent(Context context, SelectMode mode, boolean singleSelect, boolean skipSizeLimit) {
        return newIntent(context, mode, singleSelect, skipSizeLimit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        singleSelect = getIntent().getBooleanExtra(DATA_SINGLE_SELECT, false);
        skipSizeLimit = getIntent().getBooleanExtra(DATA_SKIP_SIZE_LIMIT, false);
        allowOversize = skipSizeLimit;
        chooseFilesRequest = (ChooseFilesRequest) getIntent().getSerializableExtra(DATA_CHOOSE_FILES_REQUEST);
        setContentView(R.layout.activity_file_select);
        sendButton = findViewById(R.id.btn_file_select_send);
        sendButton.setOnClickListener(v -> send());
        refreshSelection();

        if (null == savedInstanceState) {
            SelectFileFragment fragment = new SelectFileFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("show_dropbox_item", SelectMode.SEND == getIntent().getSerializableExtra(DATA_SELECT_MODE));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.file_select_container, fragment, SelectFileFragment.TAG).commitNow();
        }
    }

    /** Shows the next list of the picker (a local folder, the pictures, ...); Back returns from it. */
    @Override
    public void onFragmentAction(Fragment fragment, String action) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.file_select_container, fragment, action)
                .addToBackStack(action)
                .commit();
    }

    public int getMaxSelectFileNum() {
        if (null != chooseFilesRequest) {
            return chooseFilesRequest.fileLimit.maxCount;
        }
        return singleSelect ? 1 : Integer.MAX_VALUE;
    }

    /** -1: no limit. */
    public long getMaxSingleFileSize() {
        return skipSizeLimit ? -1 : DomainSettingsManager.getInstance().getMaxFileLength();
    }

    /** -1: no limit. */
    public long getMaxTotalFileSize() {
        return -1;
    }

    /** The only type that may be picked; null: any. */
    public FileData.FileType getFileType() {
        return null == chooseFilesRequest ? null : chooseFilesRequest.fileType;
    }

    public boolean isMultiSelect() {
        return null != chooseFilesRequest && chooseFilesRequest.multiple;
    }

    /** The selection changed: the send button shows how many files are picked. */
    public void refreshSelection() {
        sendButton.setText(getString(R.string.file_select_send, selectedFiles.size()));
        sendButton.setEnabled(!selectedFiles.isEmpty());
    }

    public void updateSelection() {
        refreshSelection();
    }

    public void onSelectedFilesChanged() {
        refreshSelection();
    }

    private void send() {
        Intent result = new Intent();
        result.putExtra("GET_FILE_LIST_FLAG", new ArrayList<>(selectedFiles));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.file_select_container);
        if (fragment instanceof SdcardFileFragment && ((SdcardFileFragment) fragment).goBack()) {
            return;
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).handleBackPressed();
            return;
        }
        super.onBackPressed();
    }
}
