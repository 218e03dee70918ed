package com.selnotro.atwork.api.sdk.discussion.responseJson;

/**
 * A discussion's settings as its detail's result carries them; no caller reads a setting yet.
 */
public class DiscussionSettingsResponse {
}
