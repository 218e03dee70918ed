/*
 * Gson model of a favorite as the server returns it, which can be converted into the local
 * Favorite entity and passed between Android components as a Parcelable. toFavorite copies the
 * fields across, serializes body back to JSON and adds two search strings: one from
 * ChatMessageParser over the message and one from buildSearchText over the content, tags, source
 * name and date. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.selnotro.atwork.api.sdk.favorite.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.w6s.AppContextHolder;
import com.w6s.model.favorite.Favorite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteResponseModel implements Parcelable {

    /**
     * id : favorite_id
     */
    @SerializedName("id")
    public String id;

    /**
     * Gson keeps these empty-string defaults only when the key is absent from the JSON; an
     * explicit JSON null still sets the field to null.
     */
    @SerializedName("domain_id")
    public String domainId = "";

    @SerializedName("owner_id")
    public String ownerId = "";

    @SerializedName("delivery_id")
    public String deliveryId = "";

    /**
     * Kept as a string; it is parceled but not passed into the Favorite built by toFavorite.
     */
    @SerializedName("delivery_time")
    public String deliveryTime;

    /**
     * source_id : source_id//消息所在的地方ID
     */
    @SerializedName("source_id")
    public String sourceId = "";

    /**
     * source_type : source_type //消息的类型
     */
    @SerializedName("source_type")
    public String sourceType = "";

    /**
     * source_domain : source_domain //消息所在的域名
     */
    @SerializedName("source_domain")
    public String sourceDomain = "";

    /**
     * source_name : source_name //消息所在的名字
     */
    @SerializedName("source_name")
    public String sourceName = "";

    /**
     * Chooses which body key buildSearchText reads, compared case-insensitively: content for TEXT
     * and MULTIPART, name for FILE, share_message for SHARE.
     */
    @SerializedName("body_type")
    public String bodyType = "";

    /**
     * body : {"field1":"value1"} //消息的内容
     */
    @SerializedName("body")
    public Map<String, Object> body = new HashMap<>();


    @SerializedName("body_string")
    public String bodyString = "";

    @SerializedName("tags")
    public List<String> tags = new ArrayList<>();

    @SerializedName("media_ids")
    public List<String> mediaIds = new ArrayList<>();


    @SerializedName("cost")
    public long cost;


    /**
     * Treated as epoch milliseconds, since buildSearchText passes it to SimpleDateFormat.format,
     * which accepts a Number.
     */
    @SerializedName("modify_time")
    public long modifyTime;

    @SerializedName("disabled")
    public boolean disabled;



    /**
     * body is serialized with Gson twice: once stored as the favorite's body JSON, and once passed
     * with the delivery id, time and type to ChatMessageParser.buildSearchText. context is only
     * forwarded to the local buildSearchText.
     */
    public static Favorite toFavorite(Context context, FavoriteResponseModel favoriteResponseModel) {


       return new Favorite(favoriteResponseModel.id, favoriteResponseModel.deliveryId, favoriteResponseModel.bodyType, favoriteResponseModel.modifyTime,
               favoriteResponseModel.sourceId, favoriteResponseModel.sourceDomain, favoriteResponseModel.sourceName, favoriteResponseModel.sourceType,
            new Gson().toJson(favoriteResponseModel.body),
               ChatMessageParser.buildSearchText(favoriteResponseModel.deliveryId, favoriteResponseModel.modifyTime, favoriteResponseModel.bodyType,
                       new Gson().toJson(favoriteResponseModel.body)),
               favoriteResponseModel.tags, favoriteResponseModel.bodyString,
               buildSearchText(context, favoriteResponseModel), favoriteResponseModel.disabled, favoriteResponseModel.cost, favoriteResponseModel.mediaIds, "");

    }



    /**
     * Joins the parts with no separators. Example: TEXT body {content: "hi"}, tags [a, b],
     * sourceName "Team" gives "hi[a, b]Team" followed by the formatted modify date.
     */
    private static String buildSearchText(Context context, FavoriteResponseModel favoriteResponseModel) {
        StringBuilder searchTextBuilder = new StringBuilder();

        String bodyType = favoriteResponseModel.bodyType;
        if ("TEXT".equalsIgnoreCase(bodyType) || "MULTIPART".equalsIgnoreCase(bodyType)) {
            Object contentObj = favoriteResponseModel.body.get("content");
            if (contentObj != null) {
                searchTextBuilder.append(contentObj.toString());
            }
        }

        if ("FILE".equalsIgnoreCase(bodyType)) {
            Object fileNameObj = favoriteResponseModel.body.get("name");
            if (null != fileNameObj) {
                searchTextBuilder.append(fileNameObj.toString());
            }
        }

        if ("SHARE".equalsIgnoreCase(bodyType)) {
            Object shareObj = favoriteResponseModel.body.get("share_message");
            if(shareObj != null){
                // The cast relies on Gson having turned the nested share_message object into a
                // LinkedTreeMap. digest, summary and title are appended in that order.
                Map<String,Object> shareMap = (LinkedTreeMap<String, Object>) shareObj;
               searchTextBuilder.append((String)shareMap.get("digest"));
                searchTextBuilder.append((String)shareMap.get("summary"));
                searchTextBuilder.append((String)shareMap.get("title"));
            }
        }

        // Tags are appended in List.toString form, brackets and commas included.
        if (!ListUtils.isEmpty(favoriteResponseModel.tags)) {
            searchTextBuilder.append(favoriteResponseModel.tags.toString());
        }
        searchTextBuilder.append(favoriteResponseModel.sourceName);
        // The date pattern comes from DateTimeUtil for the app-wide context held by
        // AppContextHolder, not from the context parameter.
        searchTextBuilder.append(new SimpleDateFormat(DateTimeUtil.getDatePattern(AppContextHolder.getContext())).format(favoriteResponseModel.modifyTime));
        return searchTextBuilder.toString();
    }


    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field by field, or every later field is
     * read shifted. Every body value must be a type that Parcel.writeValue supports.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.domainId);
        dest.writeString(this.ownerId);
        dest.writeString(this.deliveryId);
        dest.writeString(this.deliveryTime);
        dest.writeString(this.sourceId);
        dest.writeString(this.sourceType);
        dest.writeString(this.sourceDomain);
        dest.writeString(this.sourceName);
        dest.writeString(this.bodyType);
        // The entry count goes first so that the constructor knows how many key/value pairs to
        // read back.
        dest.writeInt(this.body.size());
        for (Map.Entry<String, Object> entry : this.body.entrySet()) {
            dest.writeString(entry.getKey());
            // writeValue tags each value with its type so that readValue can rebuild it; keys are
            // written as plain strings.
            dest.writeValue(entry.getValue());
        }
        dest.writeString(this.bodyString);
        dest.writeStringList(this.tags);
        dest.writeLong(this.cost);
        dest.writeLong(this.modifyTime);
        // disabled is written as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.mediaIds);
    }

    /**
     * No-arg constructor, which Gson uses, so the field initializers (empty strings and
     * collections) apply before the JSON is applied.
     */
    public FavoriteResponseModel() {
    }

    /**
     * Reads each field in exactly the order writeToParcel wrote it.
     */
    protected FavoriteResponseModel(Parcel in) {
        this.id = in.readString();
        this.domainId = in.readString();
        this.ownerId = in.readString();
        this.deliveryId = in.readString();
        this.deliveryTime = in.readString();
        this.sourceId = in.readString();
        this.sourceType = in.readString();
        this.sourceDomain = in.readString();
        this.sourceName = in.readString();
        this.bodyType = in.readString();
        int bodySize = in.readInt();
        // Presized to the count that writeToParcel wrote ahead of the entries.
        this.body = new HashMap<String, Object>(bodySize);
        for (int i = 0; i < bodySize; i++) {
            String key = in.readString();
            // This class's loader resolves any app-defined types stored among the body values.
            Object value = in.readValue(FavoriteResponseModel.class.getClassLoader());
            this.body.put(key, value);
        }
        this.bodyString = in.readString();
        this.tags = in.createStringArrayList();
        this.cost = in.readLong();
        this.modifyTime = in.readLong();
        this.disabled = in.readByte() != 0;
        this.mediaIds = in.createStringArrayList();
    }

    /**
     * Parcelable requires CREATOR to rebuild single instances and arrays of this model.
     */
    public static final Creator<FavoriteResponseModel> CREATOR = new Creator<FavoriteResponseModel>() {
        @Override
        public FavoriteResponseModel createFromParcel(Parcel source) {
            return new FavoriteResponseModel(source);
        }

        @Override
        public FavoriteResponseModel[] newArray(int size) {
            return new FavoriteResponseModel[size];
        }
    };
}
