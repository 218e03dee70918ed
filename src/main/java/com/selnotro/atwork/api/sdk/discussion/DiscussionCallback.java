package com.selnotro.atwork.api.sdk.discussion;

import androidx.annotation.NonNull;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/**
 * DiscussionSettingsHelper.DiscussionCallback under the names some screens use: the discussion
 * arrives at onDiscussion, which by default hands it to onDiscussionSuccess; a failure arrives at
 * networkFail, which hands it on to onFail and then onFailure. A screen overrides the ones it uses.
 */
public interface DiscussionCallback extends DiscussionSettingsHelper.DiscussionCallback {

    @Override
    default void onDiscussion(@NonNull Discussion discussion) {
        onDiscussionSuccess(discussion);
    }

    default void onDiscussionSuccess(@NonNull Discussion discussion) {
    }

    @Override
    default void networkFail(int errorCode, String errorMsg) {
        onFail(errorCode, errorMsg);
    }

    default void onFail(int errorCode, String errorMsg) {
        onFailure(errorCode, errorMsg);
    }

    default void onFailure(int errorCode, String errorMsg) {
    }
}
