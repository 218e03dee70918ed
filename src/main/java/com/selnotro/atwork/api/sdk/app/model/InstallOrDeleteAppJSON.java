package com.selnotro.atwork.api.sdk.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs apps of an organization for the user: which entrances, and whether they show in the
 * app center and as shortcuts.
 */
public class InstallOrDeleteAppJSON {

    @SerializedName("entrances")
    public List<AppEntrances> entrances = new ArrayList<>();

    @SerializedName("org_id")
    public String orgId;

    @SerializedName("open_center")
    public boolean openCenter;

    @SerializedName("shortcut")
    public boolean shortcut;

    /** One entrance of an app. */
    public static class AppEntrances {
        @SerializedName("app_id")
        public String appId;

        @SerializedName("entry_id")
        public String entryId;
    }

    public static InstallOrDeleteAppJSON create(List<AppEntrances> entrances, String orgId, boolean isOpenCenter, boolean isShortcut) {
        InstallOrDeleteAppJSON json = new InstallOrDeleteAppJSON();
        json.entrances.addAll(entrances);
        json.orgId = orgId;
        json.openCenter = isOpenCenter;
        json.shortcut = isShortcut;
        return json;
    }
}
