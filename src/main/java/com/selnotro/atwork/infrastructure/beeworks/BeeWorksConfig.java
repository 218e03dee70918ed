/*
 * Gson fills these public fields from the json's "config" object, using the implicit no-argument
 * constructor, so a key missing from the json keeps its initializer, while an explicit json null
 * replaces it. Transient fields are neither read nor written by Gson. Most on/off settings are
 * Switch objects, which are on unless the json sets "enabled" to false.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.beeworks.media.MediaConfig;
import com.selnotro.atwork.infrastructure.beeworks.speechconfig.SpeechProviderConfig;

/** The "config" section of the BeeWorks json. */
public class BeeWorksConfig {

    @SerializedName("apiAddress")
    public String apiAddress;

    @SerializedName("socketAddress")
    public String socketAddress;

    @SerializedName("adminUrl")
    public String adminUrl;

    @SerializedName("domainId")
    public String domainId;

    @SerializedName("profile")
    public String profile;

    @SerializedName("loginEncryption")
    public BeeWorksEncryption loginEncryption;

    @SerializedName("httpDns")
    public HttpDnsConfig httpDnsConfig;

    @SerializedName("upgradeUrl")
    public String upgradeUrl;

    @SerializedName("debugEnabled")
    public boolean debugEnabled;

    @SerializedName("enableOutFieldPunch")
    public boolean enableOutFieldPunch;

    /**
     * A string, not a boolean; "YES" when the key is absent.
     */
    @SerializedName("textSizeSeekBarEnabled")
    public String textSizeSeekBarEnabled = "YES";

    @SerializedName("liteEnabled")
    public boolean liteEnabled;

    @SerializedName("tingyun")
    public BeeWorksTinYun beeWorksTinYun = new BeeWorksTinYun();

    @SerializedName("translate")
    public Translate translate;

    @SerializedName("mapConfig")
    public MapConfig mapConfig;

    @SerializedName("baiduMap")
    public KeyConfig baiduMap;

    @SerializedName("zoom")
    public ZoomConfig zoomConfig;

    @SerializedName("vote")
    public Vote vote;

    @SerializedName("speechProvider")
    public SpeechProviderConfig speechProviderConfig;

    @SerializedName("mediaConfig")
    public MediaConfig mediaConfig;

    @SerializedName("shareConfig")
    public ShareConfig shareConfig = new ShareConfig();

    @SerializedName("share")
    public Share share = new Share();

    @SerializedName("pointNumStore")
    public PointNumStore pointNumStore;

    @SerializedName("faceBio")
    public FaceBio faceBio;

    @SerializedName("domainInfo")
    public DomainInfo domainInfo = new DomainInfo();

    /**
     * The login settings: whether account login (the AccountLoginActivity screen) is on. The
     * login screens read the one object under several names.
     */
    @SerializedName("login")
    public LoginConfig loginConfig = new LoginConfig();

    /**
     * Transient, so after parsing it still points at the LoginConfig the constructor made, not the
     * parsed one; BeeWorks.load reassigns both aliases. Any other code that replaces loginConfig
     * must do the same, or the aliases go stale.
     */
    public transient LoginConfig loginSettings = loginConfig;

    public transient LoginConfig login = loginConfig;

    public static class LoginConfig {
        /**
         * Absent key: off. An "account_login" object without "enabled" gets Switch's default and
         * is on.
         */
        @SerializedName("account_login")
        public Switch accountLogin = disabled();

        /**
         * All four getters return the same Switch.
         */
        public Switch getAccountLogin() {
            return accountLogin;
        }

        public Switch getAccountLoginSetting() {
            return accountLogin;
        }

        public Switch getAccountConfig() {
            return accountLogin;
        }

        public Switch get() {
            return accountLogin;
        }

        /**
         * A new instance on each call, so no two configs share a Switch.
         */
        private static Switch disabled() {
            Switch off = new Switch();
            off.enabled = false;
            return off;
        }
    }

    public boolean isLiteEnabled() {
        return liteEnabled;
    }

    public static class BeeWorksTinYun {
        @SerializedName("appKey")
        public String appKey;
        @SerializedName("enabled")
        public boolean enalbed;
    }

    /**
     * Each provider defaults to an empty host whose fields are null.
     */
    public static class Translate {
        @SerializedName("youdao")
        public TranslateHost mYoudao = new TranslateHost();
        @SerializedName("microsoft")
        public TranslateHost mMicrosoft = new TranslateHost();
        @SerializedName("google")
        public TranslateHost mGoogle = new TranslateHost();
    }

    public static class TranslateHost {
        @SerializedName("appId")
        public String appId;
        @SerializedName("appSecret")
        public String appSecret;
        @SerializedName("host")
        public String host;
        @SerializedName("region")
        public String region;
    }

    public static class MapConfig {
        @SerializedName("restKey")
        public String restKey;
        @SerializedName("amap")
        public KeyConfig amapConfig;

        public KeyConfig getAmapConfig() {
            return amapConfig;
        }
    }

    public static class KeyConfig {
        @SerializedName("key")
        public String key;

        public String getApiKey() {
            return key;
        }
    }

    public static class Vote {
        @SerializedName("creator")
        public String creator;
        @SerializedName("myVote")
        public String myVote;
    }

    /**
     * Third-party sharing is on unless the json turns it off.
     */
    public static class ShareConfig {
        @SerializedName("thirdPartyShare")
        public Switch thirdPartyShare = new Switch();
    }

    public static class Share {
        @SerializedName("wechat")
        public Wechat wechat = new Wechat();
    }

    public static class Wechat {
        @SerializedName("appId")
        public String appId;
    }

    /**
     * enabled defaults to true, so a listed feature without "enabled" is on.
     */
    public static class Switch {
        @SerializedName("enabled")
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** The points store: on or off, and the page it opens. */
    public static class PointNumStore extends Switch {
        /**
         * Null when absent; enabled is inherited from Switch and is on unless set to false.
         */
        @SerializedName("url")
        public String url;
    }

    public static class FaceBio {
        /**
         * With no "faceBio" key, faceBio is null and BeeWorks.isFaceBioEnabled is false;
         * "faceBio": {} gets this default Switch, so face sign-in is on.
         */
        @SerializedName("setting")
        public Switch setting = new Switch();
    }

    public static class DomainInfo {
        /**
         * Null when the json names no app.
         */
        @SerializedName("appName")
        public String appName;
    }
}
