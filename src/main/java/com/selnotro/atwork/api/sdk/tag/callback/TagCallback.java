package com.selnotro.atwork.api.sdk.tag.callback;

import com.w6s.module.MessageTags;

import java.util.List;

/**
 * Receives the message tags found for a lookup.
 */
public interface TagCallback {

    void onTagsLoaded(List<MessageTags> tags);
}
