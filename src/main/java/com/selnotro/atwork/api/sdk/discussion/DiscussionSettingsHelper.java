/*
 * Runs a discussion settings update off the main thread and reports the outcome through a
 * callback. updateSettingsAsync serializes the request with JsonUtils and calls
 * DiscussionApi.updateDiscussionSettings inside an AsyncTask on the shared AppExecutors pool. The
 * outcome goes back to a SettingsCallback in onPostExecute. The nested interfaces declare callback
 * shapes for other discussion operations.
 */
package com.selnotro.atwork.api.sdk.discussion;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionSettingsRequest;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.request.callback.SettingsCallback;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import common.thread.pool.AppExecutors;

public class DiscussionSettingsHelper {

    /**
     * Eagerly created shared instance; the private constructor prevents any other.
     */
    private static DiscussionSettingsHelper instance = new DiscussionSettingsHelper();

    private DiscussionSettingsHelper() {}

    public static DiscussionSettingsHelper getInstance() {
        return instance;
    }

    public void updateSettingsAsync(final Context context, final String discussionId,
                                    final DiscussionSettingsRequest request,
                                    final SettingsCallback callback) {
        // executeOnExecutor sends the blocking HTTP call to the app's shared pool instead of
        // AsyncTask's default serial executor.
        new AsyncTask<Void,Void, HttpResult>(){
            @Override
            protected HttpResult doInBackground(Void... params) {
               return DiscussionApi.getInstance().updateDiscussionSettings(context, discussionId,
                        JsonUtils.toJson(request));
            }

            @Override
            protected void onPostExecute(HttpResult result) {
                // A null callback is allowed: the request is still sent, and only the result is
                // dropped.
                if(callback == null){
                    return;
                }
                // Success is judged by isRequestSuccess. On failure, onError gets the status and
                // resultResponse, which is unset when the network step failed, because
                // DiscussionApi parses only on network success.
                if(result.isRequestSuccess()) {
                    callback.onSuccess();
                }else{

                    callback.onError(result.status, result.resultResponse);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

    public interface StringResultCallback extends BaseCallback {

        void onSuccess(String uri);
        void onError();

    }

    public interface DiscussionCallback extends BaseCallback {

        void onDiscussion(@NonNull Discussion discussion);

    }

    public interface DiscussionListCallback {

        void onDiscussionsLoaded(List<Discussion> discussions);

    }

    public interface CompletionCallback extends BaseCallback {

        void onDone();

    }

    public interface DiscussionUpdateCallback extends BaseCallback {
        void onDiscussionUpdated(Discussion discussion);

    }

    public interface TodoListCallback extends BaseCallback {
        void onTodosLoaded(ArrayList<Todo> todos);
    }
}
