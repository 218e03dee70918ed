package com.selnotro.atwork.infrastructure.model.app;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An app of an organisation (or of the whole domain) and its bundles, the entries it offers.
 * AppConverter turns a raw record into the subtype its kind asks for.
 */
public class App implements Serializable, ShowListItem {

    public String appId;
    public String domainId;
    public String orgId;
    public String title;
    public String titleEn;
    public String titleTw;
    /** The names as the app store lists them; the search matches them, the titles fall back to them. */
    public String name;
    public String cnName;
    public String twName;
    public String enName;
    public String avatar;
    public String summary;
    public String summaryEn;
    public String summaryTw;
    public String category;
    public String initial;
    public String pinyin;
    public long createTime;
    public long modifyTime;
    public String owner;
    public String ownerType;
    public AppKind appKind;
    public AppType appType;
    public boolean deleted;
    public boolean hidden;
    public int sortOrder;
    public List<String> tags;
    public String accessType;
    public List<String> scopes;
    public Map<String, String> extras;
    /** The bundles as the server sent them. */
    public List<AppBundles> appBundles = new ArrayList<>();
    public String mainEntry;
    public List<String> entries;
    public String version;
    public String displayMode;
    public String platform;
    public String releaseChannel;

    /** Whether the app sits behind a biometric check, as the app table stores it. */
    public String biometricAuthentication;

    /** The bundles bound to this app by AppBundles.bindBundles. */
    public List<AppBundles> bundles = new ArrayList<>();

    /** The app's main bundle, the first one it has, or null. */
    public AppBundles getAppBundles() {
        return null == appBundles || appBundles.isEmpty() ? null : appBundles.get(0);
    }

    public String getId() {
        return appId;
    }

    /** Shown unless it is hidden or deleted. */
    public boolean isVisible() {
        return !hidden && !deleted;
    }

    /** What the app list shows: the same as isVisible. */
    public boolean isDisplayable() {
        return isVisible();
    }

    public boolean isLightApp() {
        return AppKind.LightApp.equals(appKind);
    }

    public String getDomainId() {
        return domainId;
    }

    /** The title in the app's language: traditional Chinese or English when set, else the default title. */
    public String getTitleI18n(Context context) {
        return pickI18n(context, firstSet(title, name), firstSet(titleEn, enName), firstSet(titleTw, twName));
    }

    /** The group the app list shows the app under: its category, or its title when it has none. */
    public String getGroupName(Context context) {
        if (null != category && !category.isEmpty()) {
            return category;
        }
        return getTitleI18n(context);
    }

    /** The first bound bundle, or null when the app has none. */
    public AppBundles getBundle() {
        return bundles.isEmpty() ? null : bundles.get(0);
    }

    /** The bound bundle with this id, or null. */
    public AppBundles getBundle(String bundleId) {
        for (AppBundles bundle : bundles) {
            if (null != bundle.id && bundle.id.equals(bundleId)) {
                return bundle;
            }
        }
        return null;
    }

    // ---- as a list item (avatars, selection)

    private transient boolean selected;

    @Override
    public String getTitle() {
        return firstSet(title, name);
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
        return summary;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    /** Apps have no presence. */
    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public void select(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isSelect() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel source) {
            return (App) source.readSerializable();
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };

    static String firstSet(String text, String fallback) {
        return null == text || text.isEmpty() ? fallback : text;
    }

    static String pickI18n(Context context, String defaultText, String en, String tw) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        if ("en".equals(locale.getLanguage()) && null != en && !en.isEmpty()) {
            return en;
        }
        boolean traditional = "zh".equals(locale.getLanguage())
                && ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) || "Hant".equals(locale.getScript()));
        if (traditional && null != tw && !tw.isEmpty()) {
            return tw;
        }
        return defaultText;
    }
}
