package com.selnotro.atwork.modules.bing.model;

import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

/**
 * A title row among a contact's bing search hits: its text, or, for a contact's bings and replies
 * found by a keyword (mBingWithContactSearch), the line naming the keyword and the bing.
 */
public class SearchBingTextTitleItem extends SearchTextTitleItem {

    public BingWithContactSearch mBingWithContactSearch;

    public SearchBingTextTitleItem(String title) {
        super(title);
    }

    public boolean isCentered() {
        return center;
    }
}
