package com.talnolin.cloundlink.modulev2.widget.showpictures;

import java.util.List;

/**
 * Callbacks from ShowPicturesAdapter. remainingSpace is derived from maxCount and the current
 * picture count.
 */
public interface PictureActionListener {
    /**
     * 点击加号按钮的回调
     */
    void onAddClick(int remainingSpace);

    /**
     * 预览照片时的回调
     *
     * @param currentPosition 当前图片的位置
     */
    void onPreviewClick(List<PictureItem> previewPaths, int currentPosition, int beginPosition);

    /**
     * 当图片条目被删除时的回调
     *
     * @param index          被删除条目的位置
     * @param remainingSpace 剩余可以添加的图片数量
     */
    void onItemDeleted(int index, int remainingSpace);
}
