/*
 * Holds the per-category results of a sync, mapped by Gson from snake_case JSON fields. Each flag
 * stays false when its field is missing from the JSON.
 */
package com.selnotro.atwork.infrastructure.shared;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class SyncResult {
    @SerializedName("discussion_result")
    public boolean discussionResult = false;

    @SerializedName("star_contact_result")
    public boolean starContactResult = false;

    @SerializedName("organization_result")
    public boolean organizationResult = false;

    @SerializedName("conversation_setting_result")
    public boolean conversationSettingResult = false;

    @SerializedName("user_setting_result")
    public boolean userSettingResult = false;

    /**
     * Unlike the flags, this stays null rather than empty when app_result is missing, so readers
     * need a null check.
     */
    @SerializedName("app_result")
    public Set<String> appResult = null;

}
