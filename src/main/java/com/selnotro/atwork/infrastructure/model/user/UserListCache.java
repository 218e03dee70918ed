/*
 * Keeps process-wide static lists of display items and scopes, shared by every caller until
 * clearAll empties them.
 */
package com.selnotro.atwork.infrastructure.model.user;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;

import java.util.ArrayList;
import java.util.List;

public class UserListCache {

    private static List<ShowListItem> showListItems = new ArrayList<>();

    private static List<Scope> scopes = new ArrayList<>();

    public static void clearAll() {
        showListItems.clear();
        scopes.clear();
    }

    /**
     * Returns the live list, so edits by callers change the cache.
     */
    public static List<ShowListItem> getShowListItems() {
        return showListItems;
    }

    public static List<Scope> getScopes() {
        return scopes;
    }

    /**
     * Copies into a fresh list, so lists returned earlier keep their old contents, whereas
     * clearAll empties the current list in place.
     */
    public static void setShowListItems(List<? extends ShowListItem> showListItemList) {
        showListItems = null;
        showListItems = new ArrayList<>();
        showListItems.addAll(showListItemList);
    }

    public static void setScopes(List<Scope> scopeList) {
        scopes = null;
        scopes = new ArrayList<>();
        scopes.addAll(scopeList);
    }
}
