package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A link sent with a bing: its address, cover image, title and summary. Parcelable, as the new-bing screen passes links in a broadcast. */
public class BingHyperlink extends BingItem implements Parcelable {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("cover_url")
    public String coverUrl;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("summary")
    public String summary;

    public BingHyperlink() {
    }

    protected BingHyperlink(Parcel in) {
        url = in.readString();
        coverUrl = in.readString();
        title = in.readString();
        summary = in.readString();
    }

    @Override
    public String getTitle() {
        return title;
    }

    /** The summary; the lists show the url when it is empty. */
    @Override
    public String getContent() {
        return summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(coverUrl);
        dest.writeString(title);
        dest.writeString(summary);
    }

    public static final Creator<BingHyperlink> CREATOR = new Creator<BingHyperlink>() {
        @Override
        public BingHyperlink createFromParcel(Parcel in) {
            return new BingHyperlink(in);
        }

        @Override
        public BingHyperlink[] newArray(int size) {
            return new BingHyperlink[size];
        }
    };
}
