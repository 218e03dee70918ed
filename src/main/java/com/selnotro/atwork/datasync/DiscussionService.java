/*
 * Singleton that reads and deletes stored discussions off the main thread. Each load method starts
 * an AsyncTask on the EXECUTOR inherited from MessageService, runs one DiscussionDao2 query in
 * doInBackground, and hands the result to a callback in onPostExecute, which runs on the main
 * thread. deleteDiscussion works synchronously and clears DiscussionCache and DiscussionManager's
 * cache after a successful delete; removeDiscussionAsync wraps it in a background task.
 * loadSortedDiscussions merges keyword matches with the chat session list so that discussions with
 * sessions come first.
 */
package com.selnotro.atwork.datasync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.velbevan.cache.DiscussionCache;
import com.velbevan.db.service.MessageService;
import com.velbevan.db.service.dao.DiscussionDao;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.velbevan.db.service.dao.DiscussionMemberDao;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiscussionService extends MessageService {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static DiscussionService instance = new DiscussionService();

    private DiscussionService() {

    }

    public static DiscussionService getInstance() {
        return instance;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadDiscussions(Context context, DiscussionSettingsHelper.DiscussionListCallback callback) {
        new AsyncTask<Void, Void, List<Discussion>>() {

            @Override
            protected List<Discussion> doInBackground(Void... params) {
                return DiscussionDao2.getInstance().queryAllWithTemplates();
            }

            @Override
            protected void onPostExecute(List<Discussion> discussions) {
                callback.onDiscussionsLoaded(discussions);
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * The callback receives findById's result as is, with no null check on either the result or
     * the callback.
     */
    public void loadDiscussion(String discussionId, DiscussionLoadCallback callback) {
        new AsyncTask<Void, Void, Discussion>() {

            @Override
            protected Discussion doInBackground(Void... params) {
                return DiscussionDao2.getInstance().findById(discussionId);
            }

            @Override
            protected void onPostExecute(Discussion result) {
                callback.onDiscussionLoaded(result);
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * The key is passed to findByOrgId as the org id. A null callback is allowed and simply drops
     * the result.
     */
    public void loadDiscussionsForKey(String key,  DiscussionSettingsHelper.DiscussionListCallback callback) {
        new AsyncTask<Void, Void, List<Discussion>>() {

            @Override
            protected List<Discussion> doInBackground(Void... params) {
                return DiscussionDao2.getInstance().findByOrgId(key);
            }

            @Override
            protected void onPostExecute(List<Discussion> discussions) {
                if(null == callback) {
                    return;
                }
                callback.onDiscussionsLoaded(discussions);
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Fire-and-forget: the boolean from deleteDiscussion is discarded and nothing reports when the
     * delete finishes.
     */
    public void removeDiscussionAsync(String discussionId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                deleteDiscussion(discussionId);
                return null;
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Runs on the calling thread, so call it off the main thread, as removeDiscussionAsync does.
     * Returns the DAO's result; cache clean-up and the follow-up calls happen only when that
     * result is true.
     */
    public boolean deleteDiscussion(String discussionId) {
        // Fetched before the row is deleted so that its template field can still be read below.
        Discussion discussion = DiscussionManager.getInstance().findDiscussion(AppContextHolder.getContext(), discussionId);

        boolean result = DiscussionDao2.getInstance().deleteById(discussionId);
        if (result) {
            DiscussionCache.getInstance().removeDiscussion(discussionId);
            DiscussionManager.getInstance().removeFromCache(discussionId);

            DiscussionMemberDao.getInstance().hasMembers(discussionId);

            // The template-related calls run only when the lookup found the discussion and it
            // carries a template. A discussion the lookup missed skips them even though its row
            // was deleted.
            if(null != discussion && null != discussion.template) {
                DiscussionDao.hasTemplateRecords(discussionId);
                DiscussionDao.hasFeatureRecords(null, discussion.getId());
                DiscussionDao.hasTagRecords(null, discussion.getId());
            }
        }

        return result;
    }

    /**
     * Only keyword reaches the query; key is passed back untouched so the caller can match the
     * answer to its request.
     */
    public void loadDiscussionsByOwner(String key, String keyword, DiscussionSearchCallback callback) {
        new AsyncTask<Void, Void, List<Discussion>>() {

            @Override
            protected List<Discussion> doInBackground(Void... params) {
                return DiscussionDao2.getInstance().searchByKeyword(keyword);
            }

            @Override
            protected void onPostExecute(List<Discussion> discussions) {
                callback.onDiscussionsFound(key, discussions);
            }
        }.executeOnExecutor(EXECUTOR);
    }

    /**
     * Same search as a keyword query, but reordered so that discussions that have a chat session
     * come first, in session order, followed by the remaining matches.
     */
    public void loadSortedDiscussions(final String key, final String keyword, final DiscussionSearchCallback callback) {
        new AsyncTask<Void, Void, List<Discussion>>() {

            @Override
            protected List<Discussion> doInBackground(Void... params) {

                // Sessions are copied into a local list so that sortSessions reorders only that
                // copy.
                final List<Session> recentSessions = new ArrayList<>();
                recentSessions.addAll(ChatSessionManager.getInstance().getSessionsForDisplay());

                ChatSessionManager.getInstance().sortSessions(recentSessions);



                Map<String, Discussion> discussions = DiscussionDao2.getInstance().searchSortedById(keyword);

                // LinkedHashSet keeps insertion order and drops a discussion that two sessions
                // point at; this relies on Discussion's equals and hashCode.
                Set<Discussion> recentDiscussions = new LinkedHashSet<>();
                Set<Discussion> restDiscussions = new LinkedHashSet<>();

                // discussions with a session come first, in session order
                for(Session session : recentSessions) {
                    // Sessions that are not discussions are skipped. So are discussions that did
                    // not match the keyword, since they are absent from the map.
                    if(!session.isDiscussion()) {
                        continue;
                    }

                    if(!discussions.containsKey(session.identifier)) {
                        continue;
                    }

                    recentDiscussions.add(discussions.get(session.identifier));
                }

                // The remaining matches keep the map's own iteration order.
                for(Discussion discussion : discussions.values()) {
                    if(recentDiscussions.contains(discussion)) {
                        continue;
                    }

                    restDiscussions.add(discussion);
                }

                // Example: sorted sessions [a one-to-one chat, discussion d2, discussion d7] and
                // matches {d1, d2, d3} give [d2, d1, d3]. d7 is dropped because it did not match
                // the keyword.
                List<Discussion> results = new ArrayList<>();
                results.addAll(recentDiscussions);
                results.addAll(restDiscussions);

                return results;
            }

            @Override
            protected void onPostExecute(List<Discussion> discussions) {
                if(null == callback) {
                    return;
                }
                callback.onDiscussionsFound(key, discussions);
            }
        }.executeOnExecutor(EXECUTOR);
    }

    public interface DiscussionLoadCallback {
        void onDiscussionLoaded(Discussion discussion);
    }

    public interface DiscussionSearchCallback {
        void onDiscussionsFound(String key, List<Discussion> discussions);
    }
}
