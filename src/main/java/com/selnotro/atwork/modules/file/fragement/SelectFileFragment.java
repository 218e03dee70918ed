/*
 * Opening screen of the file picker. It shows a row that opens the local file categories after a
 * storage permission check, an optional row that opens SaveToDropboxActivity, and a list of recent
 * files. setupDropboxItem asks FileDataLoader to deliver the recent files as message 4240 to the
 * handler, which builds an adapter over them and the activity's shared selectedFiles. A pick from
 * SaveToDropboxActivity returns through onActivityResult with request code 123, and the chosen
 * list becomes the host activity's result before it finishes. onAttach casts the host to
 * FileSelectActivity, using it both as the navigation callback and as the selection owner.
 */
package com.selnotro.atwork.modules.file.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.ui.fragmentcallback.FragmentCallback;
import com.selnotro.atwork.infrastructure.filequery.FileDataLoader;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.dropbox.activity.DropboxBaseActivity;
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.adapter.FileListAdapter;
import com.selnotro.atwork.modules.file.component.FileItemLinearLayoutView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

public class SelectFileFragment extends AbstractSelectFileFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = SelectFileFragment.class.getSimpleName();
    private RelativeLayout localFileLayout;
    private FragmentCallback fileSelectCallback;
    private ListView recentFilesListView;
    private FileListAdapter recentFilesAdapter;
    /**
     * Null until the first 4240 message arrives; onItemClick indexes into it by list position.
     */
    private List<FileData> displayedFiles;//最近使用的文件
    private TextView currentFileTv;//最近
    private View lineUpView;
    private View dividerView;

    /**
     * The host activity's selectedFiles, shared with every FileListAdapter built here.
     */
    private List<FileData> selectedFiles;
    private View dropboxLayout;// 选择网盘文件的布局
    private boolean showDropboxItem;

    private int lastMessageWhat;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastMessageWhat = msg.what;
            switch (lastMessageWhat) {
                case 4240:
                    // The header, line and divider hidden in bindViews are shown only when at
                    // least one recent file exists. A fresh adapter is built per message, so it
                    // gets the new list and the current multi-select mode.
                    displayedFiles = (List<FileData>) msg.obj;
                    if (!displayedFiles.isEmpty()) {
                        currentFileTv.setVisibility(View.VISIBLE);
                        lineUpView.setVisibility(View.VISIBLE);
                        dividerView.setVisibility(View.VISIBLE);
                    }
                    recentFilesAdapter = new FileListAdapter(mActivity, displayedFiles, selectedFiles, isMultiSelect());
                    recentFilesListView.setAdapter(recentFilesAdapter);
                    break;
                default:
                    break;
            }
        }
    };

    private void setupDropboxItem() {
        // Starts loading the recent files, whose result arrives later through the handler.
        FileDataLoader.getInstance().loadAllFiles(handler);
        // getArguments must be non-null. The row is shown only when both the argument flag and
        // AtworkConfig.enableDropbox are true.
        showDropboxItem = getArguments().getBoolean("show_dropbox_item", false);
        dropboxLayout.setVisibility(showDropboxItem && AtworkConfig.enableDropbox ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    protected List<FileData> getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_file, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDropboxItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Non-OK results are ignored, and for request 123 so is a result without an Intent.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 123:
                if (null == data) {
                    return;
                }

                // The returned list is forwarded unchanged as the host activity's OK result under
                // "GET_FILE_LIST_FLAG", then the picker finishes with its exit animation.
                ArrayList<FileData> list = (ArrayList<FileData>)data.getSerializableExtra("KEY_INTENT_SELECT_DROPBOX_SEND_EMAIL");
                Intent result = new Intent();
                result.putExtra("GET_FILE_LIST_FLAG", list);
                mActivity.setResult(Activity.RESULT_OK, result);
                finish();
                mActivity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops a pending 4240 so the handler does not touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Unconditional cast, so the host must be a FileSelectActivity.
        FileSelectActivity activity_ = (FileSelectActivity) activity;
        fileSelectCallback = activity_;

        selectedFiles = activity_.selectedFiles;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void bindViews(View view) {
        localFileLayout = (RelativeLayout) view.findViewById(R.id.select_local_file_layout);
        localFileLayout.setOnClickListener(clickListener);

        recentFilesListView = (ListView) view.findViewById(R.id.recent_files_listview);
        recentFilesListView.setOnItemClickListener(this);

        currentFileTv = (TextView) view.findViewById(R.id.current_file_tv);
        lineUpView = view.findViewById(R.id.lineview_up);
        dividerView = view.findViewById(R.id.v_common_divider);

        // Hidden until the handler receives a non-empty recent-file list.
        currentFileTv.setVisibility(View.GONE);
        lineUpView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        dropboxLayout = view.findViewById(R.id.select_dropbox_file_layout);
        dropboxLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.select_local_file_layout:
                    // Requests the storage permission group. On grant the category fragment is
                    // pushed; on denial a write-storage permission request goes through
                    // KeyboardUtils.
                    com.yanzhenjie.permission.AndPermission.with(mActivity).runtime().permission(Permission.Group.STORAGE)
                            .onGranted(list -> openLocalFileFolder(list)).onDenied(list -> requestWriteStoragePermission(list)).start();
                    break;

                case R.id.select_dropbox_file_layout:
                    // Describes the logged-in user's own space in the configured domain. Request
                    // code 123 is what onActivityResult matches.
                    Dropbox dropbox = new Dropbox();
                    dropbox.domainId = AtworkConfig.domainId;
                    dropbox.userId = LoginUserInfo.getInstance().getLoginUserId(SelectFileFragment.this.mActivity);
                    dropbox.sourceType = Dropbox.SourceType.User;

                    Intent intent = SaveToDropboxActivity.createIntent(SelectFileFragment.this.mActivity, dropbox, DropboxBaseActivity.DisplayMode.Send, true);
                    startActivityForResult(intent, 123);

                    break;
            }

        }

        private void requestWriteStoragePermission(List<String> list) {
            KeyboardUtils.requestPermission(SelectFileFragment.this.mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        }

        private void openLocalFileFolder(List<String> list) {
            LocalFileFolderFragment localFileFolderFragment = new LocalFileFolderFragment();
            fileSelectCallback.onFragmentAction(localFileFolderFragment,
                    LocalFileFolderFragment.TAG);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileData fileData = displayedFiles.get(position);
        if (null == fileData) {
            return;
        }

        // Same rule as in the traversal list: deselecting skips the checks, and in multi-select
        // mode checkFileSelectable has already toggled an unselected file. Unlike that list, no
        // domain send-size limit is applied here.
        if (!fileData.isSelect && checkFileSelectable(fileData)) {
            return;
        }

        final boolean select = !fileData.isSelect;
        fileData.isSelect = select;
        ((FileItemLinearLayoutView)view).setChecked(select);

        toggleFileSelection(fileData);
    }


    @Override
    protected void toggleFileSelection(FileData fileData) {
        // Collects matching entries first and then removes them all, so an item present more than
        // once is cleared in one tap and the list is never changed during iteration.
        List<FileData> fileDataList = new ArrayList<>();
        for (FileData selectedFileData : selectedFiles) {
            if (null != selectedFileData && selectedFileData.equals(fileData)) {
                fileDataList.add(selectedFileData);
            }
        }

        //选中的文件已经在列表中，再次点击时，将文件从选中的文件列表中移除
        if (!ListUtils.isEmpty(fileDataList)) {
            selectedFiles.removeAll(fileDataList);
            ((FileSelectActivity) mActivity).refreshSelection();
            return;
        }

        // A new selection is appended, and the activity refreshes in both branches.
        selectedFiles.add(fileData);
        ((FileSelectActivity) mActivity).refreshSelection();
    }
}
