/*
 * Adapts one list of media to grid cells and reuses cells it made before. Each getView works out
 * the cell's selected flag again by comparing identifiers with the shared selected list.
 * setSelectMode redraws the grid with or without checkboxes.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.modules.image.component.MediaSelectItemView;

import java.util.List;

/** The media of one date in the chat media search, one MediaSelectItemView each; checkboxes only in select mode. */
public class MediaGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<MediaItem> mediaItems;
    /**
     * The caller's list, kept by reference, so a selection made elsewhere shows on the next
     * redraw.
     */
    private final List<MediaItem> selectedItems;
    private boolean selectMode;

    public MediaGridAdapter(Context context, List<MediaItem> mediaItems, List<MediaItem> selectedItems) {
        this.context = context;
        this.mediaItems = mediaItems;
        this.selectedItems = selectedItems;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back, because every cell this adapter makes is a
        // MediaSelectItemView.
        MediaSelectItemView view = null == convertView ? new MediaSelectItemView(context) : (MediaSelectItemView) convertView;
        MediaItem item = mediaItems.get(position);
        // Cleared first so a stale flag goes. An item counts as selected when any selected entry
        // has its identifier, even if that entry is another object.
        item.isSelected = false;
        for (MediaItem selected : selectedItems) {
            item.isSelected |= selected.identifier.equals(item.identifier);
        }
        view.setData(item);
        // Runs after setData, so outside select mode it has the last word on the checkbox.
        if (!selectMode) {
            view.setCheckBoxUnShow();
        }
        return view;
    }
}
