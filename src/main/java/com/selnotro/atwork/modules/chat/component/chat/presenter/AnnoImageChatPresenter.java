/*
 * Binding refills the one shared contents list in place, then tells the adapter to redraw. The
 * constructor builds an adapter over that list and, when the holder has a list view, attaches it
 * in a three-column grid with a MediaItemDecoration that reads the same list. Because the adapter
 * and the decoration both keep a reference to contents, the list object is never replaced, only
 * cleared and refilled. refreshUI only delegates to bindMessage.
 */
package com.selnotro.atwork.modules.chat.component.chat.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.ContentListHolder;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageDisplayHelper;
import com.selnotro.atwork.utils.ImageLoader;

import java.util.ArrayList;

/**
 * An annotated image message (several images and a comment): its images in a three-column grid of the
 * holder's list, its comment in the holder's text view.
 */
public class AnnoImageChatPresenter extends BaseChatPresenter<AnnoImageChatMessage> {

    private final ContentListHolder holder;
    /**
     * The adapter and the decoration both hold this list, so bindMessage swaps its items and never
     * the list itself.
     */
    private final ArrayList<ImageContentInfo> contents = new ArrayList<>();
    private final BaseQuickAdapter<ImageContentInfo, AnnoImageItemViewHolder> adapter;

    public AnnoImageChatPresenter(Context context, ContentListHolder holder) {
        super(holder);
        this.holder = holder;
        this.adapter = new BaseQuickAdapter<ImageContentInfo, AnnoImageItemViewHolder>(R.layout.item_anno_image_content, contents) {
            @Override
            protected void convert(AnnoImageItemViewHolder helper, ImageContentInfo item) {
                // Each cell loads its image by media id with the default image options, and its
                // progress label is hidden on every bind.
                ImageLoader.INSTANCE.loadMediaImage(item.mediaId, helper.getContentImage(), ImageDisplayHelper.getDefaultImageOptions());
                helper.getProgressText().setVisibility(View.GONE);
            }
        };
        RecyclerView list = holder.getRecyclerView();
        // A holder without a list view still binds: contents and the adapter are filled, but no
        // view shows them.
        if (null != list) {
            list.setLayoutManager(new GridLayoutManager(context, 3));
            list.addItemDecoration(new MediaItemDecoration(contents));
            list.setAdapter(adapter);
        }
    }

    public BaseQuickAdapter<ImageContentInfo, AnnoImageItemViewHolder> getAdapter() {
        return adapter;
    }

    /** Shows the message's images and comment. */
    public void refreshUI(AnnoImageChatMessage message) {
        bindMessage(message);
    }

    @Override
    public void bindMessage(AnnoImageChatMessage message) {
        // Clearing first means a two-image message bound after a five-image one shows two cells,
        // not seven.
        contents.clear();
        contents.addAll(message.contentInfos);
        // Every cell is rebound, since the whole list changed rather than single items.
        adapter.notifyDataSetChanged();
        TextView text = holder.getTextView();
        if (null != text) {
            text.setText(message.comment);
        }
    }
}
