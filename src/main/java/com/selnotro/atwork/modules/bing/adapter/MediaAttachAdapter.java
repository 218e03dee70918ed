/*
 * Lists the hyperlinks and file attachments that go with a bing message, binding each BingItem
 * into a row with a cover, a title and a content line. Hyperlink rows always show the finished
 * layout. Attachment rows switch between the finished, uploading and failed layouts according to
 * fileStatus, with the progress bar and percentage taken from the attachment's progress. Taps on
 * the row, on delete, on the failed/cancel text and on re-upload are wired once per holder, and
 * each finds its item by adapter position at click time. Delete and cancel remove the item from
 * the shared list and redraw every row, while row taps and re-upload are handed to the two
 * listeners.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.modules.chat.callback.BingActionListener;
import com.selnotro.atwork.modules.chat.callback.BingAttachmentListener;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingAttachment;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingHyperlink;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingItem;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ImageLoader;

import fileicons.DocFileIcons;
import java.util.List;

public class MediaAttachAdapter extends RecyclerView.Adapter {

    public Context context;
    private final LayoutInflater inflater;

    /**
     * This is the caller's list itself, not a copy, so removals made by delete and cancel are
     * visible to whoever passed it in.
     */
    private List<BingItem> items;

    /**
     * Receives row taps, while re-upload goes to attachmentListener. Each listener must be set
     * before its matching views can be tapped.
     */
    private BingActionListener actionListener;
    private BingAttachmentListener attachmentListener;


    public MediaAttachAdapter(Context context, List<BingItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }


    public void setActionListener(BingActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public void setAttachmentListener(BingAttachmentListener attachmentListener) {
        this.attachmentListener = attachmentListener;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaAttachViewHolder viewHolder = (MediaAttachViewHolder) holder;
        final BingItem item = items.get(position);

        viewHolder.titleText.setText(item.getTitle());

        // An empty or missing title sets the title view to GONE, so it takes no space in the row.
        if (StringUtils.isEmpty(item.getTitle())) {
            viewHolder.titleText.setVisibility(View.GONE);
        } else {
            viewHolder.titleText.setVisibility(View.VISIBLE);
        }


        if (item instanceof BingHyperlink) {
            BingHyperlink hyperlink = (BingHyperlink) item;


            ImageLoader.displayImage(hyperlink.coverUrl, viewHolder.coverImage, ImageLoader.getDefaultOptions(R.mipmap.default_link));

            // A link has no upload, so its row always uses the finished layout, with only the
            // delete icon among the state views showing.
            showDoneState(viewHolder);


            // A link with no description shows its url field as the content line instead.
            String content = item.getContent();
            if (StringUtils.isEmpty(content)) {
                content = hyperlink.url;
            }

            viewHolder.contentText.setText(content);


        } else if (item instanceof BingAttachment) {
            BingAttachment attachment = (BingAttachment) item;

            // An attachment shows a file-type icon instead of a loaded cover. Its content line is
            // the formatted file size rather than the item's content.
            viewHolder.coverImage.setImageResource(DocFileIcons.Companion.getIconResId(attachment.getFileType()));
            String content = ChatMessageSender.formatFileSize(attachment.fileSize);
            viewHolder.contentText.setText(content);


            // Only these three statuses change the state views, and each one calls exactly one of
            // the three layout helpers.
            if (FileStatus.SENDED == attachment.fileStatus) {
                showDoneState(viewHolder);

            } else if (FileStatus.SENDING == attachment.fileStatus) {
                showSendingState(viewHolder);

                // While an upload runs, the failed-info text is relabelled as cancel, so the same
                // view serves as the cancel button that onCancelClick handles.
                viewHolder.failedText.setText(R.string.cancel);


                // The progress value is used directly. For example, progress 42 sets the bar value
                // to 42 and the label to 42%.
                viewHolder.progressBar.setProgress(attachment.progress);
                viewHolder.progressText.setText(attachment.progress + "%");


            } else if (FileStatus.SEND_FAIL == attachment.fileStatus) {
                showFailedState(viewHolder);
                // In the failed state the same text shows the upload-failed message beside the
                // re-upload action. Its click still runs onCancelClick.
                viewHolder.failedText.setText(R.string.fail_upload);
            }



        }

    }


    /**
     * All three state helpers set the same five state views, so switching a recycled row from one
     * state to another leaves nothing over from the last.
     */
    private void showDoneState(MediaAttachViewHolder viewHolder) {
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressText.setVisibility(View.GONE);
        viewHolder.failedText.setVisibility(View.GONE);
        viewHolder.reuploadText.setVisibility(View.GONE);

        viewHolder.deleteImage.setVisibility(View.VISIBLE);
    }


    private void showSendingState(MediaAttachViewHolder viewHolder) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.progressText.setVisibility(View.VISIBLE);
        viewHolder.failedText.setVisibility(View.VISIBLE);
        viewHolder.reuploadText.setVisibility(View.GONE);
        viewHolder.deleteImage.setVisibility(View.GONE);
    }

    private void showFailedState(MediaAttachViewHolder viewHolder) {
        viewHolder.failedText.setVisibility(View.VISIBLE);
        viewHolder.reuploadText.setVisibility(View.VISIBLE);
        viewHolder.deleteImage.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressText.setVisibility(View.GONE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_new_bing_media_attach, parent, false);
        MediaAttachViewHolder viewHolder = new MediaAttachViewHolder(view);


        // Each handler is bound once here and reads getAdapterPosition when clicked, so it acts on
        // the item the holder currently shows.
        viewHolder.deleteImage.setOnClickListener(v -> onDeleteClick(viewHolder, v));

        viewHolder.failedText.setOnClickListener(v -> onCancelClick(viewHolder, v));

        viewHolder.rootLayout.setOnClickListener(v -> onItemClick(viewHolder, v));


        viewHolder.reuploadText.setOnClickListener(v -> onReuploadClick(viewHolder, v));


        return viewHolder;
    }


    private void onDeleteClick(MediaAttachViewHolder viewHolder, View v) {
        final int position = viewHolder.getAdapterPosition();
        // Removes by index from the shared list and then refreshes every row, which also renumbers
        // the positions that later clicks will read.
        items.remove(position);
        notifyDataSetChanged();
    }


    private void onCancelClick(MediaAttachViewHolder viewHolder, View v) {
        final int position = viewHolder.getAdapterPosition();
        final BingItem item = items.get(position);


        BingAttachment attachment = (BingAttachment) item;

        // The status and progress are reset on the attachment object itself. Then the upload for
        // its media id is cancelled, and the item is removed from the list by identity rather than
        // by index.
        attachment.fileStatus = FileStatus.SEND_FAIL;
        attachment.progress = 0;
        MediaCenterNetManager.cancelUpload(attachment.mediaId);

        items.remove(item);
        notifyDataSetChanged();
    }


    private void onItemClick(MediaAttachViewHolder viewHolder, View v) {
        final int position = viewHolder.getAdapterPosition();
        final BingItem item = items.get(position);


        if (item instanceof BingHyperlink) {
            actionListener.onHyperlinkSelected((BingHyperlink) item);

        } else if (item instanceof BingAttachment) {
            BingAttachment attachment = (BingAttachment) item;


            // An expired attachment is reported for removal instead of being opened.
            if (attachment.isExpired()) {
                actionListener.onAttachmentRemove(attachment);

            } else {
                actionListener.onAttachmentClick(attachment);
            }

        }

    }


    private void onReuploadClick(MediaAttachViewHolder viewHolder, View v) {
        final int position = viewHolder.getAdapterPosition();
        final BingItem item = items.get(position);


        // Only attachments respond. A tap on a hyperlink row's re-upload view does nothing.
        if (item instanceof BingAttachment) {
            BingAttachment attachment = (BingAttachment) item;

            attachmentListener.onAttachmentSelected(attachment);

        }
    }


    /**
     * Holds the row's views, looked up once from item_new_bing_media_attach, so binds and clicks
     * avoid repeated findViewById calls.
     */
    private static class MediaAttachViewHolder extends RecyclerView.ViewHolder {


        public RelativeLayout rootLayout;
        public ImageView coverImage;
        public TextView titleText;
        public TextView contentText;

        public ProgressBar progressBar;

        public TextView failedText;
        public ImageView deleteImage;
        public TextView progressText;
        public TextView reuploadText;


        public MediaAttachViewHolder(View contactView) {
            super(contactView);

            rootLayout = contactView.findViewById(R.id.rl_root);
            coverImage = contactView.findViewById(R.id.iv_cover);
            titleText = contactView.findViewById(R.id.tv_title);
            contentText = contactView.findViewById(R.id.tv_content);


            progressBar = contactView.findViewById(R.id.pb_progress);

            failedText = contactView.findViewById(R.id.tv_failed_upload_info);
            deleteImage = contactView.findViewById(R.id.iv_delete);
            progressText = contactView.findViewById(R.id.tv_progress);
            reuploadText = contactView.findViewById(R.id.tv_re_upload);

        }
    }

}
