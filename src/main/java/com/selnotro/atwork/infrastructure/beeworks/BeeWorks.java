package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.beeworks.settingPage.BeeWorksSettingPage;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.w6s.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The BeeWorks configuration of the build: read from assets/beeworks.json, or from the copy that
 * {@link #save(Context)} kept in the preferences, which takes precedence.
 */
public class BeeWorks {

    public static final String ASSET_FILE = "beeworks.json";
    private static final String SP_NAME = "beeworks";
    private static final String KEY_JSON = "beeworks_json";

    private static BeeWorks sInstance;

    public interface BeeWorksCallback {
        void onConfigured(BeeWorks beeWorks);
    }

    @SerializedName("config")
    public BeeWorksConfig config = new BeeWorksConfig();

    @SerializedName("protocol")
    public BeeWorksProtocol protocol;

    /** When enabled, the startup tasks that need consent wait until the user agrees to it. */
    @SerializedName("privacyPolicy")
    public BeeWorksPrivacyPolicy privacyPolicy;

    @SerializedName("version")
    public BeeWorksVersion version;

    @SerializedName("settingPage")
    public BeeWorksSettingPage settingPage;

    @SerializedName("rules")
    public List<BeeWorksPermissionRule> rules;

    @SerializedName("context")
    public BeeWorksContext context = new BeeWorksContext();

    @SerializedName("certConfig")
    public BeeWorksCertConfig certConfig;

    /** The json this instance was read from; null until configured. */
    public transient String json;

    public static synchronized BeeWorks getInstance() {
        if (null == sInstance) {
            sInstance = new BeeWorks();
        }
        return sInstance;
    }

    /** True once a configuration was read. */
    public boolean isAvailable() {
        return null != json;
    }

    /** The same as isAvailable, under the names the login screens use. */
    public boolean isConfigLoaded() {
        return isAvailable();
    }

    public boolean hasConfig() {
        return isAvailable();
    }

    public boolean isInitialized() {
        return isAvailable();
    }

    public boolean isConfigured() {
        return isAvailable();
    }

    public boolean isBeeWorksEnabled() {
        return isAvailable();
    }

    /** Whether the config turns face sign-in on (a "faceBio" entry whose setting is enabled). */
    public boolean isFaceBioEnabled() {
        return null != config && null != config.faceBio && config.faceBio.setting.isEnabled();
    }

    /** The json shipped with the build, or "{}" when the build has none. */
    public static String defaultJson() {
        return readAsset(AppContextHolder.getContext());
    }

    private static String readAsset(Context context) {
        try (InputStream in = context.getAssets().open(ASSET_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return "{}";
        }
    }

    /** Reads the saved configuration, else the shipped one, then reports to the callback. */
    public void configure(Context context, BeeWorksCallback callback) {
        String saved = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_JSON, null);
        load(TextUtils.isEmpty(saved) ? readAsset(context) : saved);
        if (null != callback) {
            callback.onConfigured(this);
        }
    }

    /** Replaces this configuration with the given json. */
    public void load(String beeWorksJson) {
        BeeWorks parsed;
        try {
            parsed = new Gson().fromJson(beeWorksJson, BeeWorks.class);
        } catch (Exception e) {
            LogUtil.e("BeeWorks", "beeworks json can't be read: " + e.getMessage());
            parsed = null;
        }
        if (null == parsed) {
            parsed = new BeeWorks();
        }
        config = null == parsed.config ? new BeeWorksConfig() : parsed.config;
        // The login screens read the login settings under three names: one object for all.
        config.loginSettings = config.login = config.loginConfig;
        protocol = parsed.protocol;
        privacyPolicy = parsed.privacyPolicy;
        version = parsed.version;
        settingPage = parsed.settingPage;
        rules = parsed.rules;
        context = null == parsed.context ? new BeeWorksContext() : parsed.context;
        certConfig = parsed.certConfig;
        json = beeWorksJson;
    }

    /** Keeps the current configuration, so the next {@link #configure} reads it. */
    public void save(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_JSON, new Gson().toJson(this)).apply();
    }

    public static class BeeWorksProtocol {
        @SerializedName("enabled")
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class BeeWorksPrivacyPolicy {
        @SerializedName("enabled")
        public boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class BeeWorksPermissionRule {
        @SerializedName("allowed")
        public boolean allowed;
        @SerializedName("permission")
        public String permission;
        @SerializedName("group")
        public String group;
    }

    public static class BeeWorksContext {
        @SerializedName("accountLogin")
        public AccountLogin accountLogin = new AccountLogin();
    }

    public static class AccountLogin {
        @SerializedName("enabled")
        public boolean enabled = true;

        public AccountLogin current() {
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class BeeWorksCertConfig {
        @SerializedName("pinPolicy")
        public PinPolicy pinPolicy;
    }

    public static class PinPolicy {
        @SerializedName("enabled")
        public Boolean isEnabled;
        @SerializedName("pins")
        public List<CertPin> pins;
    }

    public static class CertPin {
        @SerializedName("host")
        public String host;
        @SerializedName("hashes")
        public List<String> hashes;
    }
}
