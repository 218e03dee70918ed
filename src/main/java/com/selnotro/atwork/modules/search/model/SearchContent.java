package com.selnotro.atwork.modules.search.model;

/** What a search looks through; SEARCH_ALL is the page that shows a few hits of each. */
public enum SearchContent {
    SEARCH_ALL, SEARCH_USER, SEARCH_DISCUSSION, SEARCH_DEPARTMENT, SEARCH_APP, SEARCH_MESSAGES, SEARCH_BING,
    SEARCH_DEVICE, SEARCH_NS_SERVICE, SEARCH_NS_ARTICLE, SEARCH_CONTACT_WITH_BING
}
