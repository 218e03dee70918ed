/*
 * Lists the audio or video files of one category and lets the user pick them into the selection
 * list owned by FileSelectActivity. The caller sets the category with setLocalFileType before the
 * fragment is shown. onViewCreated then shows a loading dialog and runs collectFilesByType on a
 * single-thread executor. That method refills localFiles from FileAlbumService and posts message
 * 18, so the handler dismisses the dialog and refreshes the adapter. Taps go through
 * checkFileSelectable and a domain-wide send-size check before toggleFileSelection updates the
 * shared list and asks the activity to refresh.
 */
package com.selnotro.atwork.modules.file.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.manager.FileAlbumService;
import com.selnotro.atwork.infrastructure.model.file.AudioItem;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.VideoItem;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.adapter.LocalFileAdapter;
import com.selnotro.atwork.modules.file.adapter.FileListAdapter;
import com.selnotro.atwork.modules.file.component.FileItemLinearLayoutView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalFileTraversalFragment extends AbstractSelectFileFragment {
    public static final String TAG = LocalFileTraversalFragment.class.getSimpleName();

    private ListView listView;
    private List<FileData> localFiles = new ArrayList<>();
    /**
     * Same list object as the host activity's selectedFiles, also handed to the adapter, so
     * additions and removals here are seen by both.
     */
    private List<FileData> selectedFiles;
    private LocalFileAdapter.LocalFileType localFileType;
    private FileListAdapter localFileAdapter;
    private LoadingDialog2 progressDialog;
    private Activity activity;
    private ExecutorService executor;
    private int lastMessageWhat;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastMessageWhat = msg.what;
            switch (lastMessageWhat) {
                case 4240:
                    // Replaces the displayed list with the message payload. The load path in this
                    // class posts message 18 instead, which redisplays the list filled in place.
                    localFiles = (List<FileData>) msg.obj;
                    localFileAdapter.setData(localFiles);
                    break;
                // Posted once loading finishes, even when the category matched neither switch
                // branch and the list is empty.
                case 18:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    localFileAdapter.setData(localFiles);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            FileData fileData = localFiles.get(position);
            if (null == fileData) {
                return;
            }

            // Deselecting bypasses the selectability checks. For an unselected file in
            // multi-select mode, checkFileSelectable has already toggled it and returns true, so
            // this handler stops here.
            if (!fileData.isSelect && checkFileSelectable(fileData)) {
                return;
            }

            // The domain's send limit applies unless the host is a FileSelectActivity with
            // allowOversize set; e.g. a 30 MB file against a 20 MB limit is refused with a tip
            // showing the formatted limit.
            if (fileData.size > DomainSettingsManager.getInstance().getMaxSendFileSize()
                    && !(activity instanceof FileSelectActivity && ((FileSelectActivity)activity).allowOversize)) {
                ToastUtil.showToastMessage(LoginUserLoader.getFormattedString(R.string.send_file_limit_tip,
                        ChatMessageSender.formatFileSize(DomainSettingsManager.getInstance().getMaxSendFileSize())));
                return;
            }

            // The item flag, the row's check mark and the shared list are updated together. The
            // row view must be a FileItemLinearLayoutView for the cast to succeed.
            final boolean select = !fileData.isSelect;
            fileData.isSelect = select;
            ((FileItemLinearLayoutView)view).setChecked(select);

            toggleFileSelection(fileData);
        }
    };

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
        return inflater.inflate(R.layout.fragment_file_traversal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        loadFilesInBackground();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != executor) {
            // shutdownNow interrupts a running load, and clearing every queued message keeps a
            // late 18 from touching the dismissed dialog or adapter.
            executor.shutdownNow();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        // Casts unconditionally, so this fragment can only be attached to a FileSelectActivity.
        selectedFiles = ((FileSelectActivity) activity).selectedFiles;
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
        listView = (ListView) getView().findViewById(R.id.file_list_view);
        // The adapter starts with the current localFiles instance, and later loads push their list
        // through setData.
        localFileAdapter = new FileListAdapter(activity, localFiles, selectedFiles, this.isMultiSelect());
        listView.setAdapter(localFileAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void initData() {
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    private void loadFilesInBackground() {
        progressDialog = new LoadingDialog2(activity);
        progressDialog.show();
        executor.execute(() -> {
            collectFilesByType();
        });
    }

    private void collectAudioFiles() {
        List<AudioItem> audioItems = FileAlbumService.getInstance().getAudioItems();
        // Null entries are skipped. Each item becomes an audio-typed FileData with its path, title
        // and size, appended after collectFilesByType has cleared the list.
        for (AudioItem audioItem : audioItems) {
            if (null == audioItem) {
                continue;
            }
            FileData fileData = new FileData();
            fileData.fileType = FileData.FileType.File_Audio;
            fileData.filePath = audioItem.path;
            fileData.title = audioItem.title;
            fileData.size = audioItem.size;
            localFiles.add(fileData);
        }
    }

    private void collectVideoFiles() {
        List<VideoItem> videoItems = FileAlbumService.getInstance().getVideoItems();
        for (VideoItem videoItem : videoItems) {
            if (null == videoItem) {
                continue;
            }
            FileData fileData = new FileData();
            fileData.fileType = FileData.FileType.File_Video;
            fileData.filePath = videoItem.filePath;
            fileData.title = videoItem.title;
            fileData.size = videoItem.size;
            localFiles.add(fileData);
        }
    }

    private void collectFilesByType() {
        // Without a type nothing is loaded and message 18 is not sent, so the loading dialog stays
        // open.
        if (null == localFileType) {
            return;
        }
        // Cleared first so a repeated load does not append to the previous results.
        localFiles.clear();
        switch (localFileType) {
            case Audio:
                collectAudioFiles();
                break;

            case Video:
                collectVideoFiles();
                break;

        }
        handler.obtainMessage(18).sendToTarget();
    }


    public void setLocalFileType(LocalFileAdapter.LocalFileType localFileType) {
        if (null == localFileType) {
            // Rejects null up front, since collectFilesByType treats a null type as nothing to
            // load.
            throw new IllegalArgumentException("invalid argument on setlocakFileType()");
        }
        this.localFileType = localFileType;
    }

    @Override
    protected void toggleFileSelection(FileData fileData) {
        // Gathers every entry equal to the clicked file before changing the list. This avoids
        // modifying selectedFiles while iterating it and removes duplicates together; e.g. with
        // [A, B, A2] where A2 equals A, tapping A leaves [B].
        List<FileData> fileDataList = new ArrayList<>();
        for (FileData selectedFileData : selectedFiles) {
            if (null != selectedFileData && selectedFileData.equals(fileData)) {
                fileDataList.add(selectedFileData);
            }
        }

        //选中的文件已经在列表中，再次点击时，将文件从选中的文件列表中移除
        if (!ListUtils.isEmpty(fileDataList)) {
            selectedFiles.removeAll(fileDataList);
            ((FileSelectActivity) activity).refreshSelection();
            return;
        }

        // The file is not yet selected, so it is appended; the activity is told to refresh in both
        // branches.
        selectedFiles.add(fileData);
        ((FileSelectActivity) activity).refreshSelection();
    }
}
