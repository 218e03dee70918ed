package com.talnolin.cloundlink.modulev2.widget.showpictures;

/**
 * Wraps a picture path; when the path is null or empty, the grid adapter loads getType's value as
 * a drawable resource instead.
 */
public class PictureItem {
    private String path;

    public int getType() {
        return type;
    }

    public PictureItem(String path) {
        this.path = path;
    }

    private int type;

    public String getPath() {
        return path;
    }
}
