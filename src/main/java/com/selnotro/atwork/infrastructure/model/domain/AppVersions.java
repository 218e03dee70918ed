/*
 * Holds one app release record, filled by Gson from snake_case keys and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must stay in lockstep,
 * field by field, and CREATOR rebuilds instances through that constructor. getLocalizedIntro picks
 * which of the three release-note strings to show for the current locale.
 */
package com.selnotro.atwork.infrastructure.model.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.utils.LocaleUtil;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class AppVersions implements Parcelable {

    @SerializedName("domain_id")
    public String domainId;

    @SerializedName("platform")
    public String platform;

    @SerializedName("pkg_name")
    public String pkgName;

    @SerializedName("release")
    public String release;

    @SerializedName("bundle")
    public String bundle;

    @SerializedName("build_no")
    public int buildNo;

    @SerializedName("intro")
    public String intro;

    //英文更新简介
    @SerializedName("en_intro")
    public String enIntro = "";

    //繁体更新简介
    @SerializedName("tw_intro")
    public String twIntro = "";

    @SerializedName("forced_update")
    public boolean forcedUpdate;

    @SerializedName("release_time")
    public long releaseTime;

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 获取本地化intro
     */
    public String getLocalizedIntro(Context context) {
        // Matching uses exact Locale.equals, so only zh_TW gets twIntro and only a bare en locale
        // gets enIntro; for example en_US, zh_CN or any other locale falls through to intro.
        Locale currentLocale = LocaleUtil.getCurrentLocale(context);

        // A matching locale whose localized text is null or empty still falls back to intro rather
        // than showing a blank note.
        if(Locale.TRADITIONAL_CHINESE.equals(currentLocale) && !TextUtils.isEmpty(twIntro)) {
            return twIntro;
        }

        if(Locale.ENGLISH.equals(currentLocale) && !TextUtils.isEmpty(enIntro)) {
            return enIntro;
        }

        return intro;
    }

    public AppVersions() {
    }

    /**
     * Fields must be written in the same order the Parcel constructor reads them. enIntro and
     * twIntro are written right after intro.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.domainId);
        dest.writeString(this.platform);
        dest.writeString(this.pkgName);
        dest.writeString(this.release);
        dest.writeString(this.bundle);
        dest.writeInt(this.buildNo);
        dest.writeString(this.intro);
        dest.writeString(this.enIntro);
        dest.writeString(this.twIntro);
        // The boolean travels as a single byte, 1 or 0, and the Parcel constructor reads any
        // nonzero byte back as true.
        dest.writeByte(this.forcedUpdate ? (byte) 1 : (byte) 0);
        dest.writeLong(this.releaseTime);
    }

    protected AppVersions(Parcel in) {
        this.domainId = in.readString();
        this.platform = in.readString();
        this.pkgName = in.readString();
        this.release = in.readString();
        this.bundle = in.readString();
        this.buildNo = in.readInt();
        this.intro = in.readString();
        this.enIntro = in.readString();
        this.twIntro = in.readString();
        this.forcedUpdate = in.readByte() != 0;
        this.releaseTime = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, and newArray returns a
     * null-filled array of the requested size.
     */
    public static final Parcelable.Creator<AppVersions> CREATOR = new Parcelable.Creator<AppVersions>() {
        @Override
        public AppVersions createFromParcel(Parcel source) {
            return new AppVersions(source);
        }

        @Override
        public AppVersions[] newArray(int size) {
            return new AppVersions[size];
        }
    };
}
