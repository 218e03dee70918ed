/*
 * Maps each search kind to its label string from the app's resources, read at each call so it
 * follows the current resources.
 */
package com.selnotro.atwork.feature.search.util;

import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.oct.R;
import com.w6s.base.BasicApplication;

/** The name a search shows for what it looks through ("Contacts", "Groups", ...). */
public final class SearchContentHelper {

    private SearchContentHelper() {
    }

    public static String getContentLabel(SearchContent content) {
        // A null content throws here, since switching on an enum reads its ordinal.
        switch (content) {
            case SEARCH_ALL:
                return BasicApplication.getResourceString(R.string.all);
            case SEARCH_DEVICE:
                return BasicApplication.getResourceString(R.string.device);
            case SEARCH_APP:
                return BasicApplication.getResourceString(R.string.search_title_app);
            case SEARCH_USER:
                return BasicApplication.getResourceString(R.string.search_title_user);
            case SEARCH_DISCUSSION:
                // Discussions are shown under the group title.
                return BasicApplication.getResourceString(R.string.search_title_group);
            case SEARCH_MESSAGES:
                return BasicApplication.getResourceString(R.string.search_title_chat);
            case SEARCH_BING:
                return BasicApplication.getResourceString(R.string.search_title_bing);
            case SEARCH_DEPARTMENT:
                return BasicApplication.getResourceString(R.string.organization2);
            default:
                // Any other kind gets an empty label rather than an error.
                return "";
        }
    }
}
