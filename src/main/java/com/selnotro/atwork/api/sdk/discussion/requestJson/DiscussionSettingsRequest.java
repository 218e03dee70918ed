package com.selnotro.atwork.api.sdk.discussion.requestJson;

/**
 * The body of a discussion's settings update; the caller fills it, DiscussionSettingsHelper posts
 * it as JSON.
 */
public class DiscussionSettingsRequest {
}
