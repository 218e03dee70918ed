/*
 * Loads the session list off the main thread. It prefers the sessions ChatSessionManager already
 * holds and queries storage only when that cache is empty.
 */
package com.selnotro.atwork.feature.chat.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;

import java.util.ArrayList;
import java.util.List;

public class SessionLoader extends AsyncTaskLoader<List<Session>> {
    public SessionLoader(Context context) {
        super(context);
    }

    @Override
    public List<Session> loadInBackground() {
        // Copies the cached sessions into a new list rather than returning the manager's list
        // object.
        List<Session> result = new ArrayList<>();
        result.addAll(ChatSessionManager.getInstance().getSessions());

        // An empty cache triggers a query; a non-empty cache is returned without querying.
        if(result.size() == 0) {
            // Grouped sessions are queried only when all three grouping settings are on; if any
            // one is off, the flat query is used.
            if(DomainSettingsManager.getInstance().isSessionGroupEnabled() && DomainSettingsManager.getInstance().isAppSessionGroupEnabled() && DomainSettingsManager.getInstance().isServiceSessionGroupEnabled()) {
                result = ChatMessageSender.queryGroupedSessions();
            }else{
                result = ChatMessageSender.querySessions();
            }
            // Writes the queried result back so the next load finds a filled cache; if the query
            // itself returns nothing, the next load queries again.
            ChatSessionManager.getInstance().replaceSessions(result);
        }
        return result;
    }
}
