package com.selnotro.atwork.modules.search.model;

import com.selnotro.atwork.modules.group.module.SelectToHandleAction;

/**
 * How a search screen is opened: the kinds of hits it searches for, what a tapped hit does
 * (opened, by default), and the action a picked hit is handed to, if any.
 */
public class NewSearchControlAction {

    private SearchContent[] searchContents = new SearchContent[0];

    private SearchAction searchAction = SearchAction.DEFAULT;

    private SelectToHandleAction selectAction;

    public SearchContent[] getSearchContents() {
        return searchContents;
    }

    public void setSearchContents(SearchContent[] searchContents) {
        this.searchContents = searchContents;
    }

    public SearchAction getSearchAction() {
        return searchAction;
    }

    public SelectToHandleAction getSelectAction() {
        return selectAction;
    }
}
