/*
 * Shows the local file categories, fills in per-category counts on a background pool, and opens a
 * category-specific fragment on tap. startLoading shows a loading dialog and runs loadFileCounts
 * on the executor. That method fills the shared folderCounts array and posts message 4097 to the
 * handler, which dismisses the dialog and hands the counts to the adapter. Navigation goes through
 * the host activity, which onAttach casts to FragmentCallback, so the host must implement it.
 * onDestroy drops a pending 4097 and shuts the pool down.
 */
package com.selnotro.atwork.modules.file.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.ui.fragmentcallback.FragmentCallback;
import com.selnotro.atwork.feature.image.ui.ImageFileFragment;
import com.selnotro.atwork.infrastructure.manager.FileAlbumService;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.file.adapter.LocalFileAdapter;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.w6s.AppContextHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalFileFolderFragment extends BaseFragment {
    public static final String TAG = LocalFileFolderFragment.class.getSimpleName();

    private ListView listView;
    private Activity activity;
    private LocalFileAdapter adapter;
    private FragmentCallback fragmentSwitcher;
    private LoadingDialog2 progressDialog;
    private ExecutorService executor;
    /**
     * loadFileCounts fills index 0 with images, 1 with audio and 2 with video; the remaining slots
     * keep their initial zero.
     */
    private int[] folderCounts = new int[6];
    private int lastMessageWhat;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment. Messages sent from the executor thread are handled on that thread, where the
     * dialog and adapter can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastMessageWhat = msg.what;
            switch (lastMessageWhat) {
                case 4097:
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    if (null != adapter) {
                        adapter.setFolderCounts(folderCounts);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            LocalFileAdapter.LocalFileType localFileType = (LocalFileAdapter.LocalFileType) adapter.getItem(position);
            Bundle argument = new Bundle();
            argument.putString("TITLE", adapter.getTitle(position));

            // Images open a dedicated fragment, and the argument bundle is not attached to it.
            // Storage entries browse a directory. Every other type, such as Audio or Video, gets a
            // traversal list that receives the type and the title.
            if (localFileType == LocalFileAdapter.LocalFileType.Image) {
                Fragment imageFileFragment = new ImageFileFragment();
                fragmentSwitcher.onFragmentAction(imageFileFragment,
                        ImageFileFragment.TAG);
            } else if (localFileType == LocalFileAdapter.LocalFileType.SDCard || localFileType == LocalFileAdapter.LocalFileType.PhoneRam) {
                Fragment localFragment = new SdcardFileFragment();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();

                // SDCard uses the path returned by LocalFileAdapter.getSdcardPath, while PhoneRam
                // uses the external storage root from Environment.
                argument.putString("SDCARD_PATH", (localFileType == LocalFileAdapter.LocalFileType.SDCard) ?
                        LocalFileAdapter.getSdcardPath(getActivity()) : path);
                localFragment.setArguments(argument);
                fragmentSwitcher.onFragmentAction(localFragment,
                        SdcardFileFragment.TAG);


            } else {
                LocalFileTraversalFragment traversalFragment = new LocalFileTraversalFragment();
                traversalFragment.setLocalFileType(localFileType);
                traversalFragment.setArguments(argument);
                fragmentSwitcher.onFragmentAction(traversalFragment,
                        LocalFileTraversalFragment.TAG);
            }
        }
    };

    @Override
    protected boolean onBackPressed() {
        // Back from the category list finishes the whole host activity rather than returning to a
        // previous fragment.
        getActivity().finish();
        return false;
    }
    @Override
    public void applySkin() {
        super.applySkin();
        applyDividerStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_file, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyDividerStyle();
        startLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a queued 4097 so the handler does not touch the dialog or adapter after
        // destruction. shutdown lets a running count task complete but accepts no new ones.
        handler.removeMessages(4097);
        if (null != executor) {
            executor.shutdown();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        fragmentSwitcher = (FragmentCallback) activity;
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
        listView = (ListView) view.findViewById(R.id.local_file_folder_listview);
        adapter = new LocalFileAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Runs on the executor thread. All three counts are written before the message is posted, so
     * the handler reads filled values.
     */
    private void loadFileCounts() {
        folderCounts[0] = FileAlbumService.getInstance().getImageCount();
        folderCounts[1] = FileAlbumService.getInstance().getAudioCount();
        folderCounts[2] = FileAlbumService.getInstance().getVideoCount();
        handler.obtainMessage(4097).sendToTarget();
    }

    /**
     * Dereferences listView, so bindViews must have run before applySkin or onViewCreated call
     * this.
     */
    private void applyDividerStyle() {
        listView.setDivider(SkinResources.getColorDrawable(AppContextHolder.getAppContext(), R.color.skin_common_divider0));
        listView.setDividerHeight((int) DensityUtil.getResourcePixelSize(R.dimen.common_divider_length));
    }

    private void startLoading() {
        // The pool is created once and reused, but each call still opens a new loading dialog.
        if (null == executor) {
            executor = Executors.newFixedThreadPool(4);
        }
        progressDialog = new LoadingDialog2(activity);
        progressDialog.show();
        executor.execute(() -> {
            loadFileCounts();
        });
    }
}
