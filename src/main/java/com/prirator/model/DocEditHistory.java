/*
 * Holds one saved version of an online-edited doc as Gson fills it from the server's JSON. It also
 * adapts that version for the lists: its name, the person who saved it as a Doc.Owner, and its
 * time.
 */
package com.prirator.model;

import com.google.gson.annotations.SerializedName;

/** One saved version of a doc edited online. */
public class DocEditHistory {

    @SerializedName("id")
    public String id = "";
    @SerializedName("item_id")
    public String itemId = "";
    @SerializedName("repo_id")
    public String repoId = "";
    @SerializedName("volume_id")
    public String volumeId = "";
    @SerializedName("media_id")
    public String mediaId = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("display_name")
    public String displayName = "";
    @SerializedName("size")
    public long size;
    @SerializedName("modified_time")
    public long modifiedTime;
    @SerializedName("modifier")
    public String modifier = "";
    @SerializedName("version")
    public String version = "";

    public String getFileName() {
        // Falls back to name when displayName is null or empty. For example, displayName "" with
        // name "a.docx" gives "a.docx".
        return displayName == null || displayName.isEmpty() ? name : displayName;
    }

    /** Who saved this version. */
    public Doc.Owner getCreator() {
        // Only name is set here, from modifier.
        Doc.Owner creator = new Doc.Owner();
        creator.name = modifier;
        return creator;
    }

    public long getCreateTime() {
        return modifiedTime;
    }
}
