/*
 * Pager adapter that builds tabs from exactly the given categories, in the given order, without
 * the SEARCH_ALL summary page that the parent class inserts.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.content.Context;

import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchShowItemList;

public class SearchPlainPagerAdapter extends SearchPagerAdapter {

    public SearchPlainPagerAdapter(Context context) {
        super(context);
    }

    @Override
    public void addSearchContents(SearchContent[] supportSearchContentList) {
        for (SearchContent searchContent: supportSearchContentList) {
            contentList.add(searchContent);
            resultMap.put(searchContent, new SearchShowItemList<>());
        }
    }
}
