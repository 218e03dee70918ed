/*
 * Builds, off the main thread, a map from each organization code to its discussions, with a
 * public-area entry placed first in every list. Keys go in the order OrgDao returns the codes, and
 * Gson's LinkedTreeMap iterates in insertion order, so consumers see organizations in that order.
 */
package com.selnotro.atwork.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.OrgDao;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.oct.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;
import java.util.Map;

public class DiscussionMapLoader extends AsyncTaskLoader<Map<String, List<Discussion>>> {

    private Context context;

    public DiscussionMapLoader(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Map<String, List<Discussion>> loadInBackground() {
        Map<String, List<Discussion>> orgDiscussionMap = new LinkedTreeMap<>();
        List<String> orderedOrgCodes = OrgDao.getInstance().getOrderedOrgCodes();
        for (String orgId : orderedOrgCodes) {
            Discussion discussion = new Discussion();
            discussion.name = context.getString(R.string.public_area);
            // A fixed id marks this entry as the public area rather than a stored discussion.
            discussion.discussionId = "PUBLIC_ID";
            discussion.setOrgId(orgId);
            List<Discussion> discussions = DiscussionDao2.getInstance().findByOrgId(orgId);
            // Index 0 puts the public entry at the top of each list, so the list from findByOrgId
            // must accept additions.
            discussions.add(0, discussion);
            orgDiscussionMap.put(orgId, discussions);
        }
        return orgDiscussionMap;
    }
}
