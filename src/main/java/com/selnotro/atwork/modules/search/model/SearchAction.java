package com.selnotro.atwork.modules.search.model;

/** What a search result does when tapped: opens it, calls the user, or is handed back as the pick. */
public enum SearchAction {
    DEFAULT, VOIP, SELECT
}
