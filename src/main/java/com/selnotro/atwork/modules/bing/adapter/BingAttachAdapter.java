/*
 * Renders a list of BingItem entries, each a hyperlink or a file attachment, into one shared row
 * layout for a RecyclerView. onCreateViewHolder inflates the row and wires a click handler.
 * onBindViewHolder sets the title, then dispatches on the item's runtime type to bindHyperlink or
 * bindAttachment, which fill the cover, the content line and the download status views. A click
 * looks up the item at the holder's current position and routes it to the BingActionListener given
 * through setAttachListener. That listener must be set before any row is clicked, because
 * onItemClick calls it directly.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.callback.BingActionListener;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ImageLoader;

import fileicons.DocFileIcons;
import java.util.List;

public class BingAttachAdapter extends RecyclerView.Adapter {

    private final List<BingItem> attachments;
    private final LayoutInflater inflater;
    private final  boolean compact;
    public Context context;
    /**
     * Receives hyperlink selections, attachment clicks and removal requests. It stays null until
     * setAttachListener is called.
     */
    private BingActionListener attachListener;

    public BingAttachAdapter(Context context, List<BingItem> attachments,boolean compact) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.attachments = attachments;
        this.compact = compact;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AttachViewHolder instances.
        AttachViewHolder attachHolder = (AttachViewHolder) holder;
        BingItem attach = attachments.get(position);
        attachHolder.titleText.setText(attach.getTitle());
        // Both branches set the visibility because holders are recycled: a row that hid an empty
        // title must show it again when rebound to an item that has one.
        if (StringUtils.isEmpty(attach.getTitle())) {
            attachHolder.titleText.setVisibility(View.GONE);
        } else {
            attachHolder.titleText.setVisibility(View.VISIBLE);
        }
        if (attach instanceof BingHyperlink) {
            bindHyperlink(attachHolder, (BingHyperlink) attach);
        } else if (attach instanceof BingAttachment) {
            bindAttachment(attachHolder, (BingAttachment) attach);
        }

    }

    /**
     * The icon comes from the file type and the content line shows the formatted size. The status
     * area is then chosen by fileStatus.
     */
    private void bindAttachment(AttachViewHolder attachHolder, BingAttachment item) {
        attachHolder.cover.setImageResource(DocFileIcons.getIconResByType(item.getFileType()));
        attachHolder.contentText.setText(ChatMessageSender.formatFileSize(item.fileSize));
        FileStatus fileStatus = item.fileStatus;
        // The three finished states (downloaded, not downloaded, failed) hide the bar and
        // percentage and show only a label. DOWNLOADING shows the bar, the percentage and the
        // label together; for example, a progress of 42 sets the bar to 42 and the text to "42%".
        if(FileStatus.DOWNLOADED == fileStatus){
            showStatusText(attachHolder);
            attachHolder.downloadStatusText.setText(R.string.file_transfer_status_downloaded);
        }else if(FileStatus.NOT_DOWNLOAD == fileStatus){
            showStatusText(attachHolder);
            attachHolder.downloadStatusText.setText(R.string.file_transfer_status_not_download);
        }else if(FileStatus.DOWNLOAD_FAIL == fileStatus){
            showStatusText(attachHolder);
            attachHolder.downloadStatusText.setText(R.string.file_transfer_status_download_fail);
        }else if (FileStatus.DOWNLOADING == fileStatus) {
            setProgressVisibility(attachHolder, View.VISIBLE);
            attachHolder.progressBar.setProgress(item.getProgress());
            attachHolder.progressText.setText(item.getProgress()+"%");
            attachHolder.downloadStatusText.setText(R.string.file_transfer_status_downloading);
        }

    }

    /**
     * Leaves only the status label visible. It is used for every state in which no transfer is
     * running.
     */
    private void showStatusText(AttachViewHolder attachHolder) {
        attachHolder.progressBar.setVisibility(View.GONE);
        attachHolder.progressText.setVisibility(View.GONE);
        attachHolder.downloadStatusText.setVisibility(View.VISIBLE);
    }

    private void bindHyperlink(AttachViewHolder attachHolder, BingHyperlink item) {
        ImageLoader.displayImage(item.coverUrl, attachHolder.cover, ImageLoader.getDefaultOptions(R.mipmap.default_link));

        // If the content is empty, the link's URL is shown instead, so the second line still says
        // what the link points to.
        String title = item.getContent();
        if (StringUtils.isEmpty(title)) {
            title = item.url;
        }
        attachHolder.contentText.setText(title);
        // Hyperlinks have no download state, so the whole progress and status group is hidden.
        setProgressVisibility(attachHolder, View.GONE);
    }

    /**
     * Toggles the bar, the percentage and the status label as one group.
     */
    private void setProgressVisibility(AttachViewHolder attachHolder, int visibility) {
        attachHolder.progressBar.setVisibility(visibility);
        attachHolder.progressText.setVisibility(visibility);
        attachHolder.downloadStatusText.setVisibility(visibility);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_detail_bing_media_attach, parent, false);
        AttachViewHolder holder = new AttachViewHolder(itemView);
        // The handler reads the holder's position at click time rather than capturing the position
        // at bind time. This keeps the lookup aligned with the list after items move.
        itemView.setOnClickListener(view -> onItemClick(holder, view));
        return holder;
    }

    /**
     * A hyperlink goes to onHyperlinkSelected. A removable attachment goes to onAttachmentRemove,
     * and any other attachment goes to onAttachmentClick.
     */
    private void onItemClick(AttachViewHolder holder, View view) {
        BingItem attach = attachments.get(holder.getAdapterPosition());
        if (attach instanceof BingHyperlink) {
            BingHyperlink hyperlink = (BingHyperlink) attach;
            attachListener.onHyperlinkSelected(hyperlink);
        } else if (attach instanceof BingAttachment) {
            BingAttachment item = (BingAttachment) attach;
            if (item.isRemovable()) {
                attachListener.onAttachmentRemove(item);
            } else {
                attachListener.onAttachmentClick(item);
            }
        }
    }

    public void setAttachListener(BingActionListener listener) {
        this.attachListener = listener;
    }

    /**
     * Looks up the row's views once per inflated row so that binding does not repeat findViewById.
     */
    private static class AttachViewHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView titleText;
        public TextView contentText;
        public ProgressBar progressBar;
        public TextView progressText;
        public TextView downloadStatusText;

        public AttachViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            progressBar =itemView.findViewById(R.id.pb_progress);
            downloadStatusText = itemView.findViewById(R.id.tv_download_status);
            progressText = itemView.findViewById(R.id.tv_progress);
        }
    }
}
