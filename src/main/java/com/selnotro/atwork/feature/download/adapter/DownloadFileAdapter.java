/*
 * Backs a list of downloaded files in which the first file of each run of same-month entries shows
 * a month heading. buildDateTitles walks the files once and fills dateTitles in step with
 * fileDatas, putting a month label at each position where the label changes and the marker
 * NAKED_FILE_DATA elsewhere. getItemViewType reads that marker to choose the row type, and getView
 * builds or reuses the matching row view and binds the file and, for heading rows, its label.
 * updateData must replace the list and rebuild the titles before the list is redrawn.
 */
package com.selnotro.atwork.feature.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.modules.downLoad.component.DownloadFileWithMonthTitleItem;
import com.selnotro.atwork.modules.downLoad.component.MyDownloadFileItemView;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class DownloadFileAdapter extends BaseAdapter {
    public static final Integer TYPE_ITEM = 0;
    public static final Integer TYPE_TITLE = 1;
    private String lastDate = "";
    /**
     * Holds one entry per file at the same index, either a month label or the marker, so it must
     * be rebuilt whenever fileDatas changes.
     */
    private List<String> dateTitles = new ArrayList<>();
    private List<FileData> fileDatas;
    private MyDownloadFileItemView.OnItemSelectedListener itemSelectedListener;
    private DownloadFileWithMonthTitleItem.OnItemSelectedListener titleItemListener;
    private Activity context;

    public DownloadFileAdapter(Activity context, List<FileData> datas) {
        this.context = context;
        fileDatas = datas;
        buildDateTitles(fileDatas);
    }

    /**
     * Compares each label only with the one just before it, so headings assume the files are
     * already grouped by month; months March, March, April give [March label, marker, April
     * label], while March, April, March give three labels.
     */
    private void buildDateTitles(List<FileData> fileDatas) {
        dateTitles.clear();
        lastDate = "";
        for (int i = 0; i < fileDatas.size(); i++) {
            String date = DateTimeUtil.formatDate(fileDatas.get(i).date, DateTimeUtil.getMonthPattern(AppContextHolder.getContext()));
            String currentDate = DateTimeUtil.formatMonthLabel(AppContextHolder.getContext(), DateTimeUtil.getCurrentTimeWithOffset(), date);
            if (!currentDate.equals(lastDate)) {
                dateTitles.add(currentDate);
                lastDate = currentDate;
            } else {
                dateTitles.add("NAKED_FILE_DATA");
            }
        }
    }

    /**
     * Titles are rebuilt before notifyDataSetChanged because getItemViewType indexes dateTitles by
     * position; a stale, shorter list would throw for the new positions.
     */
    public void updateData(List<FileData> datas) {
        this.fileDatas = datas;
        buildDateTitles(fileDatas);
        notifyDataSetChanged();
    }


    public void setTitleItemListener(DownloadFileWithMonthTitleItem.OnItemSelectedListener titleItemListener) {
        this.titleItemListener = titleItemListener;
    }

    public void setItemSelectedListener(MyDownloadFileItemView.OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public int getCount() {
        return fileDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return (fileDatas.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Marker positions return TYPE_TITLE, which getView draws as a plain MyDownloadFileItemView;
     * positions holding a label return TYPE_ITEM, drawn as the month-titled row.
     */
    @Override
    public int getItemViewType(int position) {
        if (dateTitles.get(position).equals("NAKED_FILE_DATA")) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (getItemViewType(i) == TYPE_TITLE) {
            // A recycled view of the other row class is dropped and a new one built, so the
            // instanceof checks below match exactly one row class.
            if (convertView == null || convertView instanceof DownloadFileWithMonthTitleItem) {
                convertView = new MyDownloadFileItemView(context);
            }
        } else {
            if (convertView == null || convertView instanceof MyDownloadFileItemView) {
                convertView = new DownloadFileWithMonthTitleItem(context);
            }
        }
        if (convertView instanceof MyDownloadFileItemView) {
            MyDownloadFileItemView downloadFileItemView = (MyDownloadFileItemView) convertView;
            final FileData fileData = fileDatas.get(i);
            downloadFileItemView.setOnItemSelectedListener(itemSelectedListener);
            downloadFileItemView.setFileItemListener(fileData);
            downloadFileItemView.setFileData(fileData);
        }
        if (convertView instanceof DownloadFileWithMonthTitleItem) {
            DownloadFileWithMonthTitleItem downloadFileItemView = (DownloadFileWithMonthTitleItem) convertView;
            final FileData fileData = fileDatas.get(i);
            downloadFileItemView.setOnItemSelectedListener(titleItemListener);
            downloadFileItemView.setFileItemListener(fileData);
            downloadFileItemView.setFileData(fileData, dateTitles.get(i));
        }
        return convertView;
    }
}
