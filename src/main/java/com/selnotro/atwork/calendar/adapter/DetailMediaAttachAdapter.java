/*
 * Binds a list of calendar items into read-only attachment rows, handling two item kinds:
 * hyperlinks and schedule attachments. onBindViewHolder sets the shared title, then dispatches on
 * the runtime type to bindHyperlink or bindSchedulesAttachment, which fill the cover, content line
 * and status views. Row taps go through onItemClick to the action listener declared by
 * NewMediaAttachAdapter, which the handler calls directly, so it must be set with
 * setOnItemClickListener before rows are tapped. The hideFileStatus flag chosen at construction
 * suppresses all progress and status views for attachments.
 */
package com.selnotro.atwork.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class DetailMediaAttachAdapter extends RecyclerView.Adapter {
    public Context context;
    private final LayoutInflater inflater;
    /**
     * The caller's list, held by reference; getItemCount and binding read it directly, so changes
     * made outside must be followed by a RecyclerView notify call.
     */
    private List<CalendarItem> items;
    private NewMediaAttachAdapter.AttachmentActionListener itemClickListener;
    /**
     * When true, attachments show no progress bar, percentage or status text, whatever their file
     * status.
     */
    private boolean hideFileStatus = false;

    public DetailMediaAttachAdapter(Context context,  List<CalendarItem> items, boolean hideFileStatus) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.hideFileStatus = hideFileStatus;
    }

    private static class DetailMediaAttachViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView content;
        public ProgressBar progressBar;
        public TextView progressText;
        public TextView downloadStatus;

        public DetailMediaAttachViewHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_progress);
            downloadStatus = (TextView) itemView.findViewById(R.id.tv_download_status);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }

    /**
     * Used for finished or idle states: the bar and percentage disappear, but the status label
     * stays visible so it can carry a text such as downloaded or failed.
     */
    private void hideProgressViews(DetailMediaAttachViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.progressText.setVisibility(View.GONE);
        holder.downloadStatus.setVisibility(View.VISIBLE);
    }

    /**
     * The download status label shows and hides with the progress.
     */
    private void setProgressVisibility(DetailMediaAttachViewHolder holder, int visibility) {
        holder.progressBar.setVisibility(visibility);
        holder.progressText.setVisibility(visibility);
        holder.downloadStatus.setVisibility(visibility);
    }

    private void onItemClick(DetailMediaAttachViewHolder holder, View view) {
        // The position is read at click time rather than captured at creation, because a recycled
        // holder can be bound to a different item.
        int adapterPosition = holder.getAdapterPosition();
        CalendarItem item = items.get(adapterPosition);

        // Hyperlinks go straight to the listener; attachments are opened when already downloaded
        // and otherwise a download is requested. Other item kinds are ignored.
        if (item instanceof BingHyperlink) {
            BingHyperlink hyperlink = (BingHyperlink) item;
            itemClickListener.onHyperlinkClick(hyperlink);
        } else if (item instanceof SchedulesAttachmentsData) {
            SchedulesAttachmentsData data = (SchedulesAttachmentsData) item;
            if (data.isDownloaded()) {
                itemClickListener.onOpenRequest(data);
            } else {
                itemClickListener.onDownloadRequest(data);
            }
        }
    }

    private void bindSchedulesAttachment(DetailMediaAttachViewHolder viewHolder, SchedulesAttachmentsData item) {
        // Load options are built from the icon for the file type, giving the thumbnail request a
        // type-specific default image.
        ImageLoader.displayThumbnail(item.coverUrl, viewHolder.cover, ImageLoader.buildOptions(DocFileIcons.getIconResId(item.getFileType())));

        viewHolder.content.setText(ChatMessageSender.formatFileSize(item.size));

        if (hideFileStatus) {
            setProgressVisibility(viewHolder, View.GONE);
        } else  {
            // Each status sets both visibility and label text, because a recycled holder may still
            // show the previous row's state.
            if (FileStatus.DOWNLOADED == item.fileStatus) {
                hideProgressViews(viewHolder);
                viewHolder.downloadStatus.setText(R.string.file_transfer_status_downloaded);
            } else if (FileStatus.NOT_DOWNLOAD == item.fileStatus) {
                hideProgressViews(viewHolder);
                viewHolder.downloadStatus.setText(R.string.file_transfer_status_not_download);
            } else if (FileStatus.DOWNLOAD_FAIL == item.fileStatus) {
                hideProgressViews(viewHolder);
                viewHolder.downloadStatus.setText(R.string.file_transfer_status_download_fail);
            } else if (FileStatus.DOWNLOADING == item.fileStatus) {
                // While downloading, the bar, percentage and label all show; a progress of 42 sets
                // the bar to 42 and the text to 42%.
                setProgressVisibility(viewHolder, View.VISIBLE);
                viewHolder.progressBar.setProgress(item.getProgress());
                viewHolder.progressText.setText(item.getProgress() + "%");
                viewHolder.downloadStatus.setText(R.string.file_transfer_status_downloading);
            }
        }


    }

    private void bindHyperlink(DetailMediaAttachViewHolder viewHolder, BingHyperlink item) {
        ImageLoader.displayImage(item.coverUrl, viewHolder.cover, ImageLoader.buildOptions(R.mipmap.icon_copy_chat));

        String content = item.getContent();
        // An empty description falls back to the link itself, so the content line shows the URL
        // when no description exists.
        if (StringUtils.isEmpty(content)) {
            content = item.url;
        }
        viewHolder.content.setText(content);
        // Hyperlinks have no transfer state, so all progress and status views are hidden.
        setProgressVisibility(viewHolder, View.GONE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailMediaAttachViewHolder viewHolder = (DetailMediaAttachViewHolder) holder;
        CalendarItem item = items.get(position);

        // The text is set before the empty check, so a recycled row never keeps an old title; an
        // empty title collapses the view.
        viewHolder.title.setText(item.getTitle());
        if (StringUtils.isEmpty(item.getTitle())) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
        }

        if (item instanceof BingHyperlink) {
            bindHyperlink(viewHolder, (BingHyperlink) item);
        } else if (item instanceof SchedulesAttachmentsData) {
            bindSchedulesAttachment(viewHolder, (SchedulesAttachmentsData) item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View view = this.inflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);
        DetailMediaAttachViewHolder holder = new DetailMediaAttachViewHolder(view);

        // The lambda captures the holder, not a position, so it stays valid as the holder is
        // rebound.
        view.setOnClickListener((v) -> onItemClick(holder, v));

        return holder;
    }

    public void setOnItemClickListener(NewMediaAttachAdapter.AttachmentActionListener listener) {
        this.itemClickListener = listener;
    }
}
