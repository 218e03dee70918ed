/*
 * Mutable pair linking an integer index to a text label; until set, index reads 0 and label reads
 * null.
 */
package com.talnolin.cloundlink.bean.meeting;

/**
 * 描述:索引与名称的关系
 */
public class ConfIndexLabel {
    //下标
    private int index;
    private String label;

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
