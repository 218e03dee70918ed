/*
 * Drives a grid of recorded videos whose items are video name strings, with the entry
 * "plus_button" drawn as an add tile instead of a video. getView reuses cells through ViewHolder,
 * loads each cached cover thumbnail and, when none is cached, extracts a frame from the video's
 * .mp4 on a background executor and writes it to the thumbnail path. editMode and selectedPosition
 * are shared state read on every bind: edit mode shows delete buttons and hides the add tile,
 * while a selected cell shows a send tip whose click hands the video path to the callback. Setters
 * change this state without redrawing, so callers must refresh the adapter themselves.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.thread.pool.ExecutorProvider;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager;
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper;
import com.selnotro.atwork.modules.chat.component.chat.MicroVideoHistoryDialog;
import com.selnotro.atwork.modules.chat.component.chat.MicroVideoRecordDialog;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.FileSizeUtils;
import com.selnotro.atwork.utils.ImageLoader;

import java.io.File;
import java.util.List;

public class VideoSelectAdapter extends BaseAdapter {

    /**
     * The list passed to the constructor is kept by reference, so deleteVideo removes entries from
     * the caller's list too.
     */
    private List<String> items;
    private MicroVideoHistoryDialog host;
    private Context context;
    private boolean editMode = false;
    private MicroVideoRecordDialog.RecordCallback callback;
    /**
     * Index of the cell showing the send tip; -1 means no cell is selected.
     */
    private int selectedPosition = -1;

    public VideoSelectAdapter(Context context, MicroVideoHistoryDialog host, List<String> items) {
        super();
        this.host = host;
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        VideoSelectAdapter.ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) host.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_video_select, null);
            holder = new VideoSelectAdapter.ViewHolder();
            holder.container = view.findViewById(R.id.fl_item_video);
            holder.coverImage = view.findViewById(R.id.iv_cover);
            holder.deleteButton = view.findViewById(R.id.iv_del);
            holder.sendTip = view.findViewById(R.id.tv_tip_send);
            view.setTag(holder);
        } else {
            holder = (VideoSelectAdapter.ViewHolder) view.getTag();
        }
        // Listeners are rebound on every bind because a recycled cell may previously have shown
        // another position, and the lambdas capture the position.
        bindClickListeners(i, holder);

        final String path = FileCacheUtil.getThumbnailPath(context, getItem(i));
        // Records which thumbnail this cell now expects, so a thumbnail task started for an
        // earlier item can tell it is stale.
        holder.coverPath = path;
        if (editMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        if (selectedPosition == i) {
            holder.sendTip.setVisibility(View.VISIBLE);
        } else {
            holder.sendTip.setVisibility(View.GONE);
        }

        // The anonymous load callback needs a final reference to the holder.
        final VideoSelectAdapter.ViewHolder holderRef = holder;

        if (!"plus_button".equalsIgnoreCase(getItem(i))) {
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImage(path, holder.coverImage, ImageLoader.buildLoadOptions(R.mipmap.loading_chat_size, -1), new ImageLoader.BitmapLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {

                }

                @Override
                public void onLoadFailed() {
                    // no cached cover yet: generate one from the video file
                    String filePath = AppStorageConfig.getInstance().getVideoDirPath(context) + getItem(i) + ".mp4";
                    // The video file path goes first and the thumbnail destination second,
                    // matching the order loadThumbnailAsync reads them.
                    loadThumbnailAsync(filePath, path, holderRef);
                }
            });
        } else {
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.coverImage.setImageResource(R.mipmap.video_add);
        }

        updateContainerVisibility(getItem(i), holder);
        return view;
    }

    /**
     * The add tile is hidden in edit mode, while video cells stay visible in both modes.
     */
    private void updateContainerVisibility(String item, ViewHolder holder) {
        if ("plus_button".equalsIgnoreCase(item)) {
            if (editMode) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
            }
        } else {
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners(int position, VideoSelectAdapter.ViewHolder holder) {
        holder.deleteButton.setOnClickListener(view -> deleteVideo(position, view));
        holder.coverImage.setOnClickListener(view -> selectItem(position, view));
        holder.sendTip.setOnClickListener(view -> sendVideo(position, view));
    }

    /**
     * The item leaves the list only when its video file exists and is actually deleted; otherwise
     * nothing changes. Removal is by value, so the first equal name is removed.
     */
    private void deleteVideo(int position, View view) {
        File file = FileSizeUtils.getVideoFile(context, getItem(position));
        if (file.exists()) {
            if (file.delete()) {
                items.remove(getItem(position));
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Tapping the add tile dismisses the host dialog; in edit mode video taps are ignored;
     * otherwise the tapped cell becomes the only one showing the send tip after the redraw.
     */
    private void selectItem(int i, View v) {
        if ("plus_button".equalsIgnoreCase(getItem(i))) {
            host.dismiss();
        } else {
            if (editMode) {
                return;
            }
            selectedPosition = i;
            notifyDataSetChanged();
        }
    }

    /**
     * With no callback set nothing happens and the selection stays; otherwise the video path is
     * delivered with false and the selection is cleared.
     */
    private void sendVideo(int i, View view) {
        if (callback != null) {
            callback.onVideoRecorded(false, FileSizeUtils.getVideoPath(context, getItem(i)));
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadThumbnailAsync(String path, String filePath, VideoSelectAdapter.ViewHolder holder) {
        if (!FileUtil.isFileExist(path)) {
            return;
        }
        new AsyncTask<Void, Bitmap, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(FileDownloadManager.getInstance().getFilePath(path, false), 1);
                byte[] data = BitmapUtil.bitmapToBytes(bitmap, AtworkConfig.THUMBNAIL_COMPRESS_LIMIT);
                StreamWrapper.writeBytes(filePath, data);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Only a successfully created thumbnail replaces the placeholder, and only while
                // the cell still shows the same item.
                if (bitmap != null && filePath.equals(holder.coverPath)) {
                    ImageLoader.displayImage(filePath, holder.coverImage, ImageLoader.buildDisplayOptions(R.mipmap.loading_chat_size, -1));
                }
            }
        }.executeOnExecutor(ExecutorProvider.getExecutor());
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Does not redraw; call notifyDataSetChanged afterwards for the delete buttons and add tile to
     * update.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCallback(MicroVideoRecordDialog.RecordCallback test) {
        this.callback = test;
    }

    /**
     * Also does not redraw; -1 clears the selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public static class ViewHolder {
        FrameLayout container;
        ImageView coverImage;
        ImageView deleteButton;
        TextView sendTip;
        String coverPath;
    }

}
