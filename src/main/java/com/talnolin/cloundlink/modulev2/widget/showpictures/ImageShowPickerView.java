package com.talnolin.cloundlink.modulev2.widget.showpictures;

import java.util.List;

public class ImageShowPickerView {
    private boolean showAnim;
    public void setShowAnim(boolean showAnim) { this.showAnim = showAnim; }
    private int maxNum;
    public void setMaxNum(int maxNum) { this.maxNum = maxNum; }
    private java.util.List<Object> dataList;
    public java.util.List<Object> getDataList() { return dataList; }
    private PictureActionListener pickerListener;
    public void setPickerListener(PictureActionListener pickerListener) { this.pickerListener = pickerListener; }
    public void show() {}
    public void addItem(PictureItem a0) {}
    public void addItems(List<PictureItem> a0) {}
    public boolean isShowAnim() { return showAnim; }
    public int getMaxNum() { return maxNum; }
    public PictureActionListener getPickerListener() { return pickerListener; }
}
