/*
 * Immutable pair of an integer index and its text, both fixed by the constructor and only readable
 * afterwards.
 */
package com.talnolin.cloundlink.bean.meeting;

/**
 * 描述:索引内容关系
 */
public class IndexedText {

    private int index;
    private String text;

    public IndexedText(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

}
