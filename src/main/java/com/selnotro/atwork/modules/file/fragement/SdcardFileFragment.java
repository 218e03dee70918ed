/*
 * Lets the user browse directories under a storage root and pick files into a selection list owned
 * by the hosting FileSelectActivity. onAttach takes that activity's list, onViewCreated builds the
 * adapter through setupList, and list clicks either descend into a folder or toggle a file after a
 * selectability check and a size check. Each entered folder's loader is stored in a map keyed by
 * depth so goBack can step up one level. The shown path survives re-creation through the
 * saved-state bundle.
 */
package com.selnotro.atwork.modules.file.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileDataLoader;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.modules.file.adapter.FileListAdapter;
import com.selnotro.atwork.modules.file.component.SDCardFileItemView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdcardFileFragment extends AbstractSelectFileFragment {

    public static final String TAG = SdcardFileFragment.class.getSimpleName();

    private Activity activity;
    private String title;
    private String sdcardPath;
    private TextView directoryPathView;
    private ListView fileListView;
    private TextView emptyView;
    private FileListAdapter adapter;
    private FileDataLoader currentDirectory;
    /**
     * Depth of the shown directory; the root is 0 and each folder entered adds one.
     */
    private int historyIndex = 0;
    /**
     * Maps each depth to the loader for that level; goBack removes the top entry and shows the one
     * below it.
     */
    private Map<Integer, FileDataLoader> pathHistory = new HashMap<Integer, FileDataLoader>();
    /**
     * The activity's own list, so additions and removals here are seen by the activity.
     */
    private List<FileData> selectedFiles;
    @Override
    protected void bindViews(View rootView) {
        directoryPathView = (TextView) rootView.findViewById(R.id.directory_path);
        fileListView = (ListView) rootView.findViewById(R.id.sdcard_file_list_view);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FileDataLoader.FileDataRequest item = (FileDataLoader.FileDataRequest) adapter.getItem(position);
            if (item == null) {
                return;
            }
            // Opening a folder replaces currentDirectory, so the adapter must be handed the new
            // loader or it keeps showing the old listing.
            if (item.isDirectory()) {
                enterDirectory(item.path);
                if (adapter != null) {
                    adapter.refreshData(currentDirectory, selectedFiles);
                }
                return;
            } else if (!item.checked) {
                if (checkFileSelectable(item.toFileData(item))) {
                    return;
                }
            }

            // The size limit comes from the domain settings and is bypassed only when the host is
            // a FileSelectActivity with skipSizeLimit set.
            if (item.size > DomainSettingsManager.getInstance().getMaxFileLength()
                    && !(activity instanceof FileSelectActivity && ((FileSelectActivity)activity).skipSizeLimit)){
                ToastUtil.showToastMessage(BasicApplication.getResourceString(R.string.send_file_limit_tip,
                        ChatMessageSender.formatFileSize(DomainSettingsManager.getInstance().getMaxFileLength())));
                return;
            }

            // The item's flag and the row's checkbox are both flipped before the shared list
            // changes, so they stay in step.
            item.checked = !item.checked;
             ((SDCardFileItemView) view).checkBox.setChecked(item.checked);
            FileData file = item.toFileData(item);
            toggleFileSelection(file);
        }
    };
    private void enterDirectory(String directory) {
        ArrayList<FileDataLoader.FileDataRequest> list = new ArrayList<FileDataLoader.FileDataRequest>();
        // An empty path resets to the storage root at depth 0; any other path goes one level
        // deeper. For example, root at 0, then A at 1, then B at 2.
        if (TextUtils.isEmpty(directory)) {
            currentDirectory = new FileDataLoader(list, null, sdcardPath);
            historyIndex = 0;
        } else {
            currentDirectory = new FileDataLoader(list, null, directory);
            historyIndex++;
        }
        // Putting at the current depth overwrites any stale loader left at that depth.
        pathHistory.put(historyIndex, currentDirectory);

        // The empty view is chosen from the list handed to the loader, checked after the loader
        // has been built.
        if (list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            fileListView.setVisibility(View.VISIBLE);
        }
        updatePathDisplay(currentDirectory.path);
    }

    private void setupList() {
        // Both values come from the fragment arguments, which must be set before the view is
        // created.
        title = getArguments().getString("TITLE");
        sdcardPath = getArguments().getString("SDCARD_PATH");
        // A directory is entered only if none is set yet, so a re-created view keeps the folder
        // already shown.
        if (currentDirectory == null) {
            enterDirectory(null);
        }
        adapter = new FileListAdapter(activity, currentDirectory, selectedFiles, isMultiSelect());
        fileListView.setAdapter(adapter);
        fileListView.setOnItemClickListener(onItemClickListener);
    }

    private void updatePathDisplay(String path) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(sdcardPath)) {
            return;
        }
        String displayPath;
        // The root prefix is replaced by the title. With root "/storage/emulated/0" and title "SD
        // card", "/storage/emulated/0/Download" is shown as "SD card/Download".
        if (path.contains(sdcardPath)) {
            displayPath = path.replace(sdcardPath, title);
        } else {
            displayPath = path;
        }
        directoryPathView.setText(displayPath);
    }



    @Override
    protected boolean onBackPressed() {
        // Back here closes the whole activity; stepping up through folders is handled by goBack.
        getActivity().finish();
        return false;
    }


    @Override
    protected List<FileData> getSelectedFiles() {
        return selectedFiles;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        selectedFiles = ((FileSelectActivity) activity).selectedFiles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sdcard_file, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A path is saved only once a directory has been entered; the key "currentPath" is read
        // back in onViewStateRestored.
        if (currentDirectory == null) {
            super.onSaveInstanceState(outState);
            return;
        }
        String currentPath = currentDirectory.path;
        outState.putString("currentPath", currentPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // This runs after onViewCreated, so currentDirectory is already set by setupList. A saved
        // path other than the one shown is entered; otherwise the current directory stays.
        if (currentDirectory == null || savedInstanceState == null) {
            super.onViewStateRestored(savedInstanceState);
            return;
        }
        String currentPath = savedInstanceState.getString("currentPath");
        // setupList has already entered the root at depth 0, so the restored folder is stored at
        // depth 1, and goBack from it leads straight to the root.
        if (!TextUtils.isEmpty(currentPath) && !currentPath.equals(currentDirectory.path)) {
            enterDirectory(currentPath);
            if (adapter != null) {
                adapter.refreshData(currentDirectory, selectedFiles);
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected void toggleFileSelection(FileData file) {
        // Every entry equal to the file is collected, so duplicates are removed together, and the
        // file is added only when none were found.
        final List<FileData> selected = new ArrayList<FileData>();
        for (FileData f : selectedFiles) {
            if (f != null && f.equals(file)) {
                selected.add(f);
            }
        }

        if (!ListUtils.isEmpty(selected)) {
            selectedFiles.removeAll(selected);
            ((FileSelectActivity)activity).onSelectedFilesChanged();
            return ;
        }

        selectedFiles.add(file);
        ((FileSelectActivity)activity).onSelectedFilesChanged();
    }


    /**
     * Returns to the previous directory; false when already at the root.
     */
    public boolean goBack() {
        if (pathHistory == null) {
            return false;
        }
        // At depth 0, or with only one stored level, there is nothing to go back to.
        if (historyIndex == 0 || pathHistory.size() == 1) {
            return false;
        }
        pathHistory.remove(historyIndex);
        historyIndex--;
        currentDirectory = pathHistory.get(historyIndex);
        // The list is shown without checking whether the earlier folder is empty.
        emptyView.setVisibility(View.GONE);
        fileListView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.refreshData(currentDirectory, selectedFiles);
        }
        updatePathDisplay(currentDirectory.path);
        return true;
    }

}
