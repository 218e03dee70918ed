/*
 * Shows attachments being added to a calendar entry, each a hyperlink or a file in an upload
 * state, with per-row controls for delete, cancel, preview and open. onBindViewHolder picks one of
 * three visibility presets (completed, uploading or failed) from the file status, then fills in
 * texts and progress. Click handlers are wired once in onCreateViewHolder and resolve the current
 * row through getAdapterPosition. They then either change the shared items list and refresh, or
 * pass the item to one of the two listener interfaces declared at the end. Both listeners are
 * called without checks, so they must be set before their controls are tapped.
 */
package com.selnotro.atwork.calendar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.model.calendar.CalendarItem;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ImageLoader;
import fileicons.DocFileIcons;

import java.util.List;

public class NewMediaAttachAdapter extends RecyclerView.Adapter {
    public Context context;
    private final LayoutInflater inflater;
    private AttachmentActionListener mActionListener;
    /**
     * The caller's list, held by reference; the delete and cancel handlers remove items from it
     * directly, so the caller sees those removals too.
     */
    private List<CalendarItem> items;
    private AttachmentPreviewListener previewListener;

    public NewMediaAttachAdapter(Context context,  List<CalendarItem> items){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    private static class NewMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView content;
        public ProgressBar progressBar;
        public TextView failedInfo;
        public ImageView deleteButton;
        public TextView progressText;
        public TextView reuploadButton;
        public RelativeLayout rootLayout;

        public NewMediaAttachViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            failedInfo = (TextView) itemView.findViewById(R.id.tv_failed_upload_info);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            reuploadButton = (TextView) itemView.findViewById(R.id.tv_re_upload);
        }
    }

    /**
     * Finished rows show only the delete control; the progress, failure and re-upload views are
     * hidden.
     */
    private void showCompletedState(NewMediaAttachViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.failedInfo.setVisibility(View.GONE);
        holder.reuploadButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Failed rows show the failure text and re-upload control, and hide delete and progress.
     */
    private void showFailedState(NewMediaAttachViewHolder holder) {
        holder.failedInfo.setVisibility(View.VISIBLE);
        holder.reuploadButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
    }

    /**
     * The failure text view stays visible while uploading because binding relabels it as a cancel
     * control.
     */
    private void showUploadingState(NewMediaAttachViewHolder holder) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.failedInfo.setVisibility(View.VISIBLE);
        holder.reuploadButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
    }

    private void  onPreviewClick(NewMediaAttachViewHolder holder, View view) {
        int adapterPosition = holder.getAdapterPosition();
        // Only file attachments reach the preview listener; taps on other item kinds do nothing
        // here.
        CalendarItem item = items.get(adapterPosition);

        if (item instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData data = (SchedulesAttachmentsData) item;
            previewListener.onPreview(data);
        }
    }

    /**
     * Marks the item failed with zero progress, cancels its transfer by media id, removes it from
     * the list and refreshes. The cast relies on the tapped view being visible only on file
     * attachment rows, since hyperlink rows hide it.
     */
    private void onRetryUpload(NewMediaAttachViewHolder holder, View view) {
        new MediaCenterNetManager(context);

        int adapterPosition = holder.getAdapterPosition();
        CalendarItem item = items.get(adapterPosition);

        SchedulesAttachmentsData data = (SchedulesAttachmentsData) item;
        data.fileStatus = FileStatus.SEND_FAIL;
        data.progress = 0;
        MediaCenterNetManager.cancelUpload(data.mediaId);
        // Removal is by object rather than position, and the full refresh rebinds every row
        // because later positions shift.
        items.remove(item);
        this.notifyDataSetChanged();
    }

    private void onDeleteClick(NewMediaAttachViewHolder holder, View view) {
        int adapterPosition = holder.getAdapterPosition();
        // Removing by index moves all later items up one place; notifyDataSetChanged rebinds them
        // all so the displayed positions match again.
        items.remove(adapterPosition);
        this.notifyDataSetChanged();
    }

    private void onItemClick(NewMediaAttachViewHolder holder, View view) {
        int adapterPosition = holder.getAdapterPosition();
        CalendarItem item = items.get(adapterPosition);

        // Same routing as the detail list: hyperlinks go to the listener, and attachments are
        // opened or downloaded depending on isDownloaded.
        if (item instanceof BingHyperlink) {
            BingHyperlink hyperlink = (BingHyperlink) item;
            mActionListener.onHyperlinkClick(hyperlink);
        } else if (item instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData data = (SchedulesAttachmentsData) item;
            if (data.isDownloaded()) {
                mActionListener.onOpenRequest(data);
            } else {
                mActionListener.onDownloadRequest(data);
            }
        }
    }

    public void setActionListener(AttachmentActionListener listener) {
        this.mActionListener = listener;
    }

    public void setPreviewListener(AttachmentPreviewListener listener)  {
        this.previewListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewMediaAttachViewHolder viewHolder = (NewMediaAttachViewHolder) holder;
        CalendarItem item = items.get(position);

        // The title is always reset and collapsed when empty, so recycled rows drop stale titles.
        viewHolder.title.setText(item.getTitle());
        if (StringUtils.isEmpty(item.getTitle())) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
        }

        if (item instanceof BingHyperlink) {
            BingHyperlink hyperlink = (BingHyperlink) item;
            ImageLoader.displayImage(hyperlink.coverUrl, viewHolder.cover, ImageLoader.buildOptions(R.mipmap.icon_copy_chat));
            // Hyperlinks are shown as finished items whose only control is delete.
            showCompletedState(viewHolder);

            String content = item.getContent();
            if (StringUtils.isEmpty(content)) {
                content = hyperlink.url;
            }
            viewHolder.content.setText(content);
        } else if (item instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData data = (SchedulesAttachmentsData) item;
            // The icon for the file type is set first; only sent files with a cover URL replace it
            // with a thumbnail below.
            viewHolder.cover.setImageResource(DocFileIcons.getIconResId(data.getFileType()));
            viewHolder.content.setText(ChatMessageSender.formatFileSize(data.size));

            // The file status selects the visibility preset; branches that leave the failure view
            // visible also set its text.
            if (FileStatus.SENDED == data.fileStatus) {
                showCompletedState(viewHolder);
                if (!TextUtils.isEmpty(data.coverUrl)) {
                    ImageLoader.displayThumbnail(data.coverUrl, viewHolder.cover, ImageLoader.buildOptions(DocFileIcons.getIconResId(data.getFileType())));
                }
            } else if (FileStatus.SENDING == data.fileStatus) {
                // During upload the failure view is relabelled as cancel, and tapping it runs
                // onRetryUpload. A progress of 65 sets the bar to 65 and the text to 65%.
                showUploadingState(viewHolder);
                viewHolder.failedInfo.setText(R.string.cancel);

                viewHolder.progressBar.setProgress(data.progress);
                viewHolder.progressText.setText(data.progress + "%");
            } else if (FileStatus.SEND_FAIL == data.fileStatus) {
                showFailedState(viewHolder);
                // Failed rows reuse the same view with a failure message; tapping it also runs
                // onRetryUpload.
                viewHolder.failedInfo.setText(R.string.fail_upload);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder here, not in onBindViewHolder, so rebinding never
        // stacks duplicate handlers.
        View view = this.inflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        NewMediaAttachViewHolder holder = new NewMediaAttachViewHolder(view);
        
        holder.deleteButton.setOnClickListener((v) -> onDeleteClick(holder, v));
        holder.failedInfo.setOnClickListener((v) -> onRetryUpload(holder, v));
        holder.rootLayout.setOnClickListener((v) -> onItemClick(holder, v));
        holder.reuploadButton.setOnClickListener((v) -> onPreviewClick(holder, v));

        return holder;
    }

    /**
     * Implemented by the screen hosting either adapter; each method receives the tapped item so
     * the host can follow the link, download or open.
     */
    public interface AttachmentActionListener {
        void onHyperlinkClick(BingHyperlink hyperlink);
        void onDownloadRequest(SchedulesAttachmentsData data);
        void onOpenRequest(SchedulesAttachmentsData data);
    }

    /**
     * Called with the file attachment of the row whose re-upload control was tapped.
     */
    public interface AttachmentPreviewListener {
        void onPreview(SchedulesAttachmentsData data);
    }
}
