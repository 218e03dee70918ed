/*
 * Returns the discussion list from the DAO singleton's queryAllWithTemplates query, loaded through
 * the androidx loader framework.
 */
package com.selnotro.atwork.discussion.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.velbevan.db.service.dao.DiscussionDao2;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

import java.util.List;

public class DiscussionListLoader extends AsyncTaskLoader<List<Discussion>> {


    public DiscussionListLoader(Context context) {
        super(context);
    }

    @Override
    public List<Discussion> loadInBackground() {

        // The loader framework runs this on a worker thread, so the blocking database query stays
        // off the main thread.
        return DiscussionDao2.getInstance().queryAllWithTemplates();
    }
}
