/*
 * Keeps the picked pictures in its own list and shows them through a RecyclerView that it creates
 * and adds as its child. show reads maxNum and the listener only at the moment it builds a new
 * adapter, so changing either afterwards takes effect only after another show. addItem and
 * addItems append to the list but redraw only once show has built an adapter; items added earlier
 * simply wait and appear at the first show.
 */
package com.talnolin.cloundlink.modulev2.widget.showpictures;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback screen's picked pictures: a grid (ShowPicturesAdapter, four a row) of the pictures and, while there
 * is room for more than maxNum allows, an add cell; the listener hears taps on them. show builds the grid.
 */
public class ImageShowPickerView extends FrameLayout {
    private static final int SPAN = 4;

    /**
     * Returned as is by getDataList; changes made through that reference do not call refresh.
     */
    private final List<PictureItem> dataList = new ArrayList<>();
    private final RecyclerView recyclerView;
    private ShowPicturesAdapter adapter;
    private PictureActionListener pickerListener;
    /**
     * Read only by show, when the adapter is built.
     */
    private int maxNum = 9;
    private boolean showAnim;

    public ImageShowPickerView(Context context) {
        this(context, null);
    }

    public ImageShowPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setShowAnim(boolean showAnim) { this.showAnim = showAnim; }

    public boolean isShowAnim() { return showAnim; }

    public void setMaxNum(int maxNum) { this.maxNum = maxNum; }

    public int getMaxNum() { return maxNum; }

    public void setPickerListener(PictureActionListener listener) { this.pickerListener = listener; }

    public PictureActionListener getPickerListener() { return pickerListener; }

    public List<PictureItem> getDataList() { return dataList; }

    public void show() {
        adapter = new ShowPicturesAdapter(maxNum, getContext(), dataList, pickerListener);
        recyclerView.setLayoutManager(new PictureGridLayoutManager(getContext(), SPAN));
        recyclerView.setAdapter(adapter);
    }

    public void addItem(PictureItem item) {
        dataList.add(item);
        refresh();
    }

    public void addItems(List<PictureItem> items) {
        dataList.addAll(items);
        refresh();
    }

    /**
     * Does nothing before show, because adapter stays null until then.
     */
    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
