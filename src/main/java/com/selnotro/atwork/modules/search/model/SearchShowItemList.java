package com.selnotro.atwork.modules.search.model;

import java.util.ArrayList;
import java.util.List;

/** The hits of one kind; the page of every kind shows only the first THRESHOLD of them. */
public class SearchShowItemList<T> extends ArrayList<T> {

    public static final int THRESHOLD = 3;

    public List<T> getThresholdList() {
        return new ArrayList<>(subList(0, Math.min(THRESHOLD, size())));
    }
}
