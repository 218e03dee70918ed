/*
 * Sticker metadata parsed from JSON by Gson and passed between Android components as a Parcelable.
 * getLocalizedName picks a display name from the app's selected language setting, falling back to
 * the base name. writeToParcel and the Parcel constructor read and write the same seven fields in
 * the same order.
 */
package com.selnotro.atwork.api.sdk.sticker.responseJson;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.google.gson.annotations.SerializedName;
import com.w6s.AppContextHolder;

/**
 * 表情数据model
 *
 */
public class StickerData implements Parcelable {

    @SerializedName("id")
    public String id = "";
    /**
     * Defaults to 1 when the JSON omits "index".
     */
    @SerializedName("index")
    public int index = 1;
    @SerializedName("name")
    public String name = "";
    @SerializedName("tw_name")
    public String twName = "";
    @SerializedName("en_name")
    public String enName = "";
    @SerializedName("origin_name")
    public String originName = "";
    @SerializedName("thumb_name")
    public String thumbName = "";

    public StickerData() {
    }

    public String getLocalizedName(Context context) {
        // A null context falls back to the application-wide context from AppContextHolder, so
        // callers may pass null.
        int selectedLanguage = AppSettings.getSelectedLanguage(context != null ? context : AppContextHolder.getContext());
        // Setting 0 returns name, 1 returns twName and 2 returns enName, and an empty localized
        // value falls back to name; for example, setting 2 with an empty enName returns name. Any
        // other setting also returns name.
        if (selectedLanguage == 0) {
            return name;
        } else if (1 == selectedLanguage) {
            if (TextUtils.isEmpty(twName)) {
                return name;
            } else {
                return twName;
            }
        } else if (2 == selectedLanguage) {
            if (TextUtils.isEmpty(enName)) {
                return name;
            } else {
                return enName;
            }
        }

        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, or fields
        // would be read into the wrong members.
        dest.writeString(this.id);
        dest.writeInt(this.index);
        dest.writeString(this.name);
        dest.writeString(this.twName);
        dest.writeString(this.enName);
        dest.writeString(this.originName);
        dest.writeString(this.thumbName);
    }

    protected StickerData(Parcel in) {
        this.id = in.readString();
        this.index = in.readInt();
        this.name = in.readString();
        this.twName = in.readString();
        this.enName = in.readString();
        this.originName = in.readString();
        this.thumbName = in.readString();
    }

    /**
     * Android reads this CREATOR field to rebuild StickerData instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<StickerData> CREATOR = new Parcelable.Creator<StickerData>() {
        @Override
        public StickerData createFromParcel(Parcel source) {
            return new StickerData(source);
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };
}
