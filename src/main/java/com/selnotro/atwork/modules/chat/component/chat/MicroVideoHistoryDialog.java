/*
 * Shows a bottom-anchored dialog with a grid of the recorded micro videos from the app's micro
 * video directory, newest first, followed by a final "plus_button" entry. onCreateDialog builds
 * the window, binds views and listeners, and sizes the main area from the "DATA_HEIGHT" argument
 * that setDataHeight stores. onActivityCreated runs later and creates the adapter, so the click
 * handlers that use the adapter only work once it has run. The edit button switches the adapter
 * into edit mode, and tapping the video area or an empty grid position clears the selection and
 * leaves edit mode. On dismissal the refresh listener fires before the base fragment dismissal.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selnotro.atwork.component.WhiteClickGridView;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;
import com.selnotro.atwork.modules.chat.adapter.VideoSelectAdapter;
import com.selnotro.atwork.oct.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MicroVideoHistoryDialog extends DialogFragment {

    private static final String TAG = MicroVideoHistoryDialog.class.getSimpleName();

    private View rootView;
    private RelativeLayout cancelLayout;
    private ImageView cancelButton;
    private TextView editButton;
    private RelativeLayout videoLayout;
    private WhiteClickGridView videoGrid;     //已录制小视频的列表
    private LinearLayout mainArea;

    private MicroVideoRecordDialog.RecordCallback recordListener;
    private MicroVideoRecordDialog.RefreshListener refreshListener;

    /**
     * Holds the file names with ".mp4" removed, in display order. onActivityCreated appends the
     * "plus_button" entry last, and the adapter shares this list.
     */
    private List<String> videoNames = new ArrayList<>();
    private VideoSelectAdapter adapter;

    private void initViews(Dialog forView) {
        rootView = forView.findViewById(R.id.ll_root);
        cancelLayout = forView.findViewById(R.id.rl_cancel);
        cancelButton = forView.findViewById(R.id.iv_cancel);
        editButton = forView.findViewById(R.id.iv_edit);
        videoLayout = forView.findViewById(R.id.rl_video);
        videoGrid = forView.findViewById(R.id.gv_video);
        mainArea = forView.findViewById(R.id.ll_main_area);
    }

    /**
     * Set on the dialog in place of the fragment's own dismiss listener, so super.onDismiss must
     * be called here to keep the fragment's dismissal handling. The refresh runs first, so the
     * caller reloads its thumbnail even if the base call throws; that exception is printed and
     * swallowed.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

        try {
            super.onDismiss(dialog);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onRootClick(View view) {
        dismissAllowingStateLoss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The first tap enters edit mode, relabels the button "done" and clears the selection with -1.
     * A second tap while in edit mode closes the dialog rather than returning to normal mode.
     */
    private void onEditClick(View ignored) {
        if (adapter.isEditMode()) {
            dismiss();
        } else {
            editButton.setText(R.string.done);
            adapter.setEditMode(true);
            adapter.setSelectedPosition(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same reset as onVideoAreaClick, applied when the grid reports a touch on a position with no
     * item.
     */
    private boolean onInvalidPositionTouch(int position) {
        adapter.setSelectedPosition(-1);

        if (adapter.isEditMode()) {
            editButton.setText(R.string.edit);
            adapter.setEditMode(false);
        }

        adapter.notifyDataSetChanged();

        return true;
    }

    private void onVideoAreaClick(View view) {
        adapter.setSelectedPosition(-1);

        if (adapter.isEditMode()) {
            editButton.setText(R.string.edit);
            adapter.setEditMode(false);
        }

        adapter.notifyDataSetChanged();
    }

    private void registerListener() {
        rootView.setOnClickListener(this::onRootClick);
        cancelLayout.setOnClickListener(this::onCancelClick);
        editButton.setOnClickListener(this::onEditClick);
        videoGrid.setOnTouchInvalidPositionListener(this::onInvalidPositionTouch);
        videoLayout.setOnClickListener(this::onVideoAreaClick);
    }

    /**
     * replace removes every ".mp4" in the name, not only the suffix. The comparator compares the
     * second file's time to the first's, so files modified at 100 and 200 sort as 200, 100.
     */
    private void loadVideoNames() {
        File[] microVideos = new File(AppStorageConfig.getInstance().getMicroVideoDir(getContext())).listFiles();

        // newest first
        Arrays.sort(microVideos, (oldFile, newFile) -> Long.compare(newFile.lastModified(), oldFile.lastModified()));

        for (File microVideo : microVideos) {
            videoNames.add(microVideo.getName().replace(".mp4", ""));
        }
    }

    /**
     * Splits the space left by three 122dp columns into four gaps. With a 1080 px screen at
     * density 2, one column is 244 px, so (1080 - 732) / 4 = 87 px. Narrower screens give a
     * negative result, which onCreateDialog replaces with a uniform padding.
     */
    private int getItemPadding(Context context) {
        return (ScreenUtil.getScreenWidth(context) - DensityUtil.dpToPx(122.0F) * 3) / 4;
    }

    /**
     * Replaces the whole arguments bundle. onCreateDialog reads the arguments without a null
     * check, so this must be called before the dialog is shown.
     */
    public void setDataHeight(int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("DATA_HEIGHT", height);
        setArguments(bundle);
    }

    public void setRecordListener(MicroVideoRecordDialog.RecordCallback listener) {
        recordListener = listener;
    }

    public void setRefreshListener(MicroVideoRecordDialog.RefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateDialog, so videoGrid is already bound when the adapter is attached
        // here.
        loadVideoNames();

        videoNames.add("plus_button");
        adapter = new VideoSelectAdapter(getContext(), this, videoNames);
        // recordListener is read only at this point, so setRecordListener must be called before
        // this callback runs.
        adapter.setCallback(recordListener);
        videoGrid.setAdapter(adapter);

        getDialog().setOnDismissListener(this::onDialogDismissed);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Falls back to 400dp in pixels when the bundle has no "DATA_HEIGHT".
        int contentHeight = getArguments().getInt("DATA_HEIGHT", DensityUtil.dpToPx(400.0F));

        final Dialog dialog = new Dialog(getActivity(), R.style.micro_video_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.micro_video_history_popup_window);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        initViews(dialog);

        ViewUtil.setHeight(mainArea, contentHeight);

        registerListener();

        // Equals 1.5 times the screen density, truncated to an int, for example 3 px at density 2.
        int dp6 = (int) (1.5 * DensityUtil.density);
        int itemPadding = getItemPadding(getContext());
        // When three columns fit, the left padding equals one gap and the right padding is 0.
        // Otherwise every side gets the small value.
        if (itemPadding >= 0) {
            videoGrid.setPadding(itemPadding, dp6, 0, dp6);
        } else {
            videoGrid.setPadding(dp6, dp6, dp6, dp6);
        }

        if (StatusBarUtil.isSupportTransparent()) {
            StatusBarUtil.setTransparent(window);
            StatusBarUtil.setLightMode(window, true);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Any exception from the base show is printed and swallowed, so the caller sees no failure.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
