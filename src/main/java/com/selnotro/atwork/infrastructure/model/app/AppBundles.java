package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BundleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One entry of an app, as the app list and the workbench show it.
 */
public class AppBundles implements Serializable, Parcelable, ShowListItem {

    public String id;
    public String appId;
    public String orgCode;
    public String domainId;
    public AppKind appKind;
    public BundleType bundleType;
    public String title;
    public String titleEn;
    public String titleTw;
    /** The names as the app store lists them; the search matches them, the titles fall back to them. */
    public String name;
    public String cnName;
    public String twName;
    public String enName;
    public String avatar;
    /** The address of the entry's icon. */
    public String iconUrl;
    public String pinyin;
    public String url;
    public String initUrl;
    public String entry;
    public String androidEntry;
    public String entryParams;
    public String androidPackage;
    public String androidLaunchActivity;
    public String androidDownloadUrl;
    public String iosScheme;
    public int versionCode;
    public String version;
    public String md5;
    public boolean hidden;

    /** The group the bundle is opened from, when a group's entry opens it; not kept. */
    public transient String discussionId = "";
    /** Whether the lock protects the use of this entry. */
    public boolean accessible;
    /** Whether the user has authorised this entry. */
    public boolean authorized;
    public String screenMode;
    public String navBarMode;
    public Settings settings;
    public Map<String, String> platformUrls = new HashMap<>();

    /** The bundle's pages come as a package, unpacked on the device before they open. */
    public boolean offline;

    /** The app's main entry (App.mainEntry names it). */
    public boolean mainBundle;

    public boolean isOfflineBundle() {
        return offline;
    }

    public boolean isMainBundle() {
        return mainBundle;
    }

    public boolean isAccessible() {
        return accessible;
    }

    public String getBundleId() {
        return id;
    }

    public String getDomainId() {
        return domainId;
    }

    // ---- as a search hit (ShowListItem): titled and shown with its icon

    private transient boolean selected;

    @Override
    public String getTitle() {
        return App.firstSet(title, name);
    }

    @Override
    public String getTitlePinyin() {
        return pinyin;
    }

    @Override
    public String getParticipantTitle() {
        return getTitle();
    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public String getAvatar() {
        return App.firstSet(avatar, iconUrl);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    public String getTitleI18n(Context context) {
        return App.pickI18n(context, App.firstSet(title, name), App.firstSet(titleEn, enName), App.firstSet(titleTw, twName));
    }

    public boolean isLightApp() {
        return AppKind.LightApp.equals(appKind);
    }

    public boolean isServiceApp() {
        return AppKind.ServeNo.equals(appKind);
    }

    public boolean isNativeApp() {
        return AppKind.NativeApp.equals(appKind);
    }

    /**
     * Binds the app's raw bundles to it: each one learns its app, organisation, domain and kind,
     * and they become the app's bundles.
     */
    public static void bindBundles(App app) {
        app.bundles = new ArrayList<>();
        if (null == app.appBundles) {
            return;
        }
        for (AppBundles bundle : app.appBundles) {
            if (null == bundle) {
                continue;
            }
            bundle.appId = app.appId;
            bundle.orgCode = app.orgId;
            bundle.domainId = app.domainId;
            bundle.appKind = app.appKind;
            bundle.mainBundle = null != bundle.id && bundle.id.equals(app.mainEntry);
            app.bundles.add(bundle);
        }
    }

    /** The same entry of the same app. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppBundles)) {
            return false;
        }
        AppBundles other = (AppBundles) o;
        return java.util.Objects.equals(id, other.id) && java.util.Objects.equals(appId, other.appId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, appId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<AppBundles> CREATOR = new Creator<AppBundles>() {
        @Override
        public AppBundles createFromParcel(Parcel source) {
            return (AppBundles) source.readSerializable();
        }

        @Override
        public AppBundles[] newArray(int size) {
            return new AppBundles[size];
        }
    };
}
