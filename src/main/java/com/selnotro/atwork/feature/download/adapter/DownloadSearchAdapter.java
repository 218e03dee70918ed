/*
 * Lists file search results, passing each file and the current keyword to a
 * DownloadSearchResultItemView row. setSearchResults keeps the given list by reference and
 * redraws, and clearResults empties whichever list is held, which after a search is the caller's
 * own list.
 */
package com.selnotro.atwork.feature.download.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.modules.downLoad.component.DownloadSearchResultItemView;

import java.util.ArrayList;
import java.util.List;

public class DownloadSearchAdapter extends BaseAdapter {

    private String keyword;
    private List<FileData> fileDatas = new ArrayList<>();
    private Context context;

    public DownloadSearchAdapter(Context context) {
        this.context = context;
    }

    public void clearResults() {
        fileDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public FileData getItem(int i) {
        return fileDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSearchResults(List<FileData> fileDatas, String keyword) {
        this.fileDatas = fileDatas;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fileDatas.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only one row class exists, so any recycled view can be cast and rebound without a type
        // check.
        if (view == null) {
            view = new DownloadSearchResultItemView(context);
        }
        FileData fileData = fileDatas.get(i);
        DownloadSearchResultItemView itemView = (DownloadSearchResultItemView)view;
        itemView.setFile(fileData, keyword);
        return itemView;
    }
}
