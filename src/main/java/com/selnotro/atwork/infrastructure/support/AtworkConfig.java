/*
 * Build-wide feature settings, held as public static fields and nested config objects, most of
 * them fixed by an initial value or by a method that returns a constant. A few read the running
 * BeeWorks config. The api address and domain id fall back to the static defaults when BeeWorks
 * has no config or an empty value. The cdn settings load once, on first use, and the speech sdk is
 * looked up again on every call. Many fields are public and non-final, so any code can reassign
 * them, and every later reader sees the new value.
 */
package com.selnotro.atwork.infrastructure.support;

import android.content.Context;
import android.text.TextUtils;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.beeworks.speechconfig.AliyunCredentials;
import com.selnotro.atwork.infrastructure.model.translate.TextTranslateSdkType;
import com.selnotro.atwork.infrastructure.model.translate.TranslateConfig;
import com.selnotro.atwork.infrastructure.model.zoom.ZoomSdk;
import com.selnotro.atwork.infrastructure.support.cdn.CdnConfig;
import com.selnotro.atwork.infrastructure.support.cdn.CdnProducer;
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager;
import java.util.ArrayList;
import java.util.List;
/**
 * The app's build-time configuration: which features this build has.
 */
public class AtworkConfig {

    /** Tag of an activity-bound dialog that is given none. */
    public static final String DEFAULT_TAG = "atwork";

    /** Name of an activity layout that is given none. */
    public static final String DEFAULT_NAME = "atwork";

    /**
     * Non-final and public, so this and the flags below can be reassigned at runtime, and readers
     * get the current value.
     */
    public static boolean VOIP_ENABLED = true;

    public static boolean ROBOT_ENABLED = true;

    public static boolean BING_ENABLED = true;

    /** Join and create organisation open web pages instead of the native screens. */
    public static boolean ORG_WEB_ENABLED = false;

    /** Layout settings of the workbench cards. */
    public static final WorkbenchCardConfig WORKBENCH_CARD_CONFIG = new WorkbenchCardConfig();

    public static final CalendarConfig CALENDAR_CONFIG = new CalendarConfig();

    public static final MainFabBottomPopConfig MAIN_FAB_BOTTOM_POP_CONFIG = new MainFabBottomPopConfig();

    public static final DiscussionConfig DISCUSSION_CONFIG = new DiscussionConfig();

    public static final FriendConfig FRIEND_CONFIG = new FriendConfig();

    public static final VideoMeetingConfig VIDEO_MEETING_CONFIG = new VideoMeetingConfig();

    public static class WorkbenchCardConfig {
        /** Fixed card height in dp; -1 leaves cards at their own height. */
        public float defaultHeight = -1f;
    }

    public static class CalendarConfig {
        /**
         * A public, mutable field; isCalendarEnabled reads it on each call, so a later assignment
         * takes effect at once.
         */
        public boolean enabled = true;

        public boolean isCalendarEnabled() {
            return enabled;
        }
    }

    /** The entries of the main screen's floating button and its popups. */
    public static class MainFabBottomPopConfig {
        public boolean assignment = true;
        public boolean search = true;
        public boolean addFriend = true;
        public boolean contact = true;

        public boolean showAssignment() {
            return assignment;
        }

        public boolean showSearch() {
            return search;
        }

        /**
         * Reads only this popup's own flag; it does not consult FRIEND_CONFIG, so the popup entry
         * and the friend feature are switched separately.
         */
        public boolean isAddFriendEnabled() {
            return addFriend;
        }

        public boolean isContactEnabled() {
            return contact;
        }
    }

    public static class DiscussionConfig {
        public boolean enabled = true;
        public boolean createEnabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Creating needs both flags: with enabled false this returns false even when createEnabled
         * is true, so turning discussions off also turns creation off.
         */
        public boolean isCreateDiscussionEnabled() {
            return enabled && createEnabled;
        }

        /** Whether the robot's voice search looks among the discussions too. */
        public boolean isDiscussionSearchEnabled() {
            return enabled;
        }
    }

    public static class FriendConfig {
        public boolean enabled = true;
        public boolean addFriendEnabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Same rule as discussions: enabled false overrides addFriendEnabled, so adding friends is
         * off whenever friends are off.
         */
        public boolean isAddFriendEnabled() {
            return enabled && addFriendEnabled;
        }
    }

    public static class VideoMeetingConfig {
        public boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final BiometricSettingConfig BIOMETRIC_CONFIG = new BiometricSettingConfig();

    public static final AppConfig APP_CONFIG = new AppConfig();

    public static class BiometricSettingConfig {
        /**
         * Both answers are constant true, whatever the device or the biometric preferences hold.
         */
        public boolean isEnabled() {
            return true;
        }

        public boolean isSupported() {
            return true;
        }
    }

    public static class AppConfig {
        public boolean onlyScanEnabled() {
            return false;
        }

        public boolean isAppSearchEnabled() {
            return true;
        }
    }

    // ---- merged from infra ----

    /** The api address; {@link #getApiUrl()} prefers the BeeWorks one. */
    public static String API_URL = "http://127.0.0.1:8080/v1/";

    public static String CUSTOM_URL = "";

    public static String DOMAIN_ID = "atwork";

    /**
     * Copied from DOMAIN_ID once, when the class initialises; a later assignment to DOMAIN_ID does
     * not reach this field, and getDomainId() falls back to DOMAIN_ID, not to this field.
     */
    public static String domainId = DOMAIN_ID;

    public static String PROFILE = "atwork";

    public static String APP_ID = "atwork";

    public static String APP_KEY = "";

    public static String DEVICE_ID = "";

    public static String USER_ID = "";

    public static String DOC_CENTER_URL = "";

    public static String ARTICLE_URL_PREFIX = "";

    public static String getApiUrl() {
        // Checks config for null before reading apiAddress. When there is no config, or apiAddress
        // is null or empty, TextUtils.isEmpty sends the call to API_URL; for example,
        // config.apiAddress set to an empty string yields API_URL.
        String address = null == BeeWorks.getInstance().config ? null : BeeWorks.getInstance().config.apiAddress;
        return TextUtils.isEmpty(address) ? API_URL : address;
    }

    public static String getDomainId() {
        // Same fallback as getApiUrl, over config.domainId and DOMAIN_ID; UserSettings.getDomainId
        // also ends at DOMAIN_ID when the signed-in user has no domain.
        String configured = null == BeeWorks.getInstance().config ? null : BeeWorks.getInstance().config.domainId;
        return TextUtils.isEmpty(configured) ? DOMAIN_ID : configured;
    }

    public static String getDeviceId() {
        return DEVICE_ID;
    }

    /** The address the client reports as its own. */
    public static String getAddresser() {
        // Returns the same field as getDeviceId(); both read DEVICE_ID at call time, so whatever
        // was last assigned there is returned.
        return DEVICE_ID;
    }

    public static boolean OPEN_UMENG = false;

    public static String umengAppKey = "";

    public static String umengChannel = "atwork";

    public static String ATWORK_UMENG_APP_KEY = "";

    public static String ATWORK_UMENG_CHANNEL = "atwork";

    public static String WX_APP_ID = "";

    public static String MEIZU_PUSH_APP_ID = "";

    public static String MEIZU_PUSH_APP_KEY = "";

    public static String XIAOMI_PUSH_APP_ID = "";

    public static String XIAOMI_PUSH_APP_KEY = "";

    public static String HEYTAP_PUSH_APP_KEY = "";

    public static String HEYTAP_PUSH_APP_SECRET = "";

    public static boolean RSA_AUTH_ENABLED = false;

    public static boolean ENCRYPT_IM_MESSAGE = false;

    public static boolean LOGIN_RECORD_ENABLED = false;

    public static boolean FILE_SHARE_ENABLED = true;

    public static boolean DROPBOX_ENABLED = true;

    public static boolean OPEN_DROPBOX = true;

    public static boolean dropboxEnabled = true;

    public static boolean enableDropbox = true;

    public static boolean DISCUSSION_FILE_SYNC_ENABLED = false;

    public static boolean ABOUT_HIDE_APP_NAME = false;

    public static boolean MCHINA_VERSION = false;

    public static boolean MEETING_SDK_INITIALIZED = false;

    public static boolean DOWNLOAD_ENCRYPT = false;

    public static int DOWNLOAD_OPTION = 0;

    public static int FEEDBACK_MIN_LENGTH = 5;

    public static int CHAT_THUMB_SIZE = 100 * 1024;

    public static int THUMBNAIL_COMPRESS_LIMIT = 100 * 1024;

    /**
     * The product 2 * 1024 * 1024 = 2,097,152 is computed in int and then widened to long; it is
     * well within int range.
     */
    public static long IMAGE_SIZE_THRESHOLD = 2 * 1024 * 1024;

    public static long MICRO_VIDEO_DURATION = 10_000L;

    public static int VOIP_MEMBER_LIMIT = 9;

    public static int VOIP_MAX_MEMBER_COUNT = 9;

    public static int COFFICE_MEETING_COUNT_MAX = 100;

    public static VoipSdkType voipSdkType = VoipSdkType.AGORA;

    /** A feature that is simply on or off. */
    public static class Switch {
        /**
         * Set once, in the constructor; isEnabled and isOpen return this same value. The instances
         * below are final, so a switch's state is fixed for the life of the process.
         */
        private final boolean enabled;

        public Switch(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isOpen() {
            return enabled;
        }
    }

    public static final Switch FAVORITE_CONFIG = new Switch(true);

    public static final Switch DOWNLOAD_CONFIG = new Switch(true);

    public static final Switch TODO_CONFIG = new Switch(true);

    public static final Switch RED_ENVELOPE_CONFIG = new Switch(true);

    public static final Switch WATERMARK_CONFIG = new Switch(false);

    public static final Switch BIOMETRIC_AUTHENTICATION_CONFIG = new Switch(true);

    public static final Switch SEARCH_APP_CONFIG = new Switch(true);

    public static final Switch discussionLeaveEnabled = new Switch(true);

    public static final Switch stetho = new Switch(false);

    public static final TestModeConfig TEST_MODE_CONFIG = new TestModeConfig();

    public static class BehaviorLogConfig extends Switch {
        /**
         * Constructed off, and the constructor is package-private, so only this package can create
         * another one.
         */
        BehaviorLogConfig() {
            super(false);
        }

        /** How often the open log entries are closed, in ms. */
        public long getTimerInterval() {
            // 60_000 ms is one minute.
            return 60_000L;
        }

        /** How long the logs wait between uploads, in ms. */
        public long getUploadInterval(Context context) {
            // 30 * 60_000L = 1,800,000 ms, that is 30 minutes; the result does not depend on the
            // context passed in.
            return 30 * 60_000L;
        }
    }

    public static final BehaviorLogConfig BEHAVIOR_LOG_CONFIG = new BehaviorLogConfig();

    public static class WatermarkConfig {
        public boolean isWatermarkEnabled() {
            // Delegates to WATERMARK_CONFIG, which is constructed off, so this returns false; the
            // overall watermark is a separate constant false.
            return WATERMARK_CONFIG.isEnabled();
        }

        public boolean isOverallWatermarkEnabled() {
            return false;
        }
    }

    public static final WatermarkConfig watermarkConfig = new WatermarkConfig();

    public static class WalletConfig {
        public int getMaxGiveCount() {
            return 100;
        }

        /**
         * Returned as a double, unlike the integer count limits beside it.
         */
        public double getMaxGiveAmount() {
            return 200;
        }

        public int getMaxDiscussionCount() {
            return 1;
        }

        public String getHelpDocUrl() {
            return "";
        }
    }

    public static final WalletConfig WALLET_CONFIG = new WalletConfig();

    /** On: the VPN row shows once the organization's settings name a VPN. */
    public static class VpnConfig extends Switch {
        VpnConfig() {
            super(true);
        }

        /** The least time between two vpn toggles, in ms. */
        public long getSwitchInterval() {
            // 3_000 ms is three seconds.
            return 3_000L;
        }
    }

    public static final VpnConfig VPN_CONFIG = new VpnConfig();

    public static class VoiceConfig {
        public VoiceTypeSdk getVoiceTypeSdk() {
            // Goes through VOICE_TRANSLATE_SDK, so each call builds and loads a new speech config
            // rather than returning a kept one.
            return VOICE_TRANSLATE_SDK.getType();
        }
    }

    public static final VoiceConfig VOICE_CONFIG = new VoiceConfig();

    public static class PushConfig {
        public String getGuideUrl() {
            return "";
        }

        public String getHelpUrl() {
            return "";
        }
    }

    public static final PushConfig PUSH_CONFIG = new PushConfig();

    public static class MessageDetailsConfig {
        public boolean isDetailsSettingHidden() {
            return false;
        }
    }

    public static final MessageDetailsConfig MESSAGE_DETAILS_CONFIG = new MessageDetailsConfig();

    public static class GestureLockConfig {
        /** Patterns too simple to be accepted as a gesture code. */
        public List<String> getLowStrengthPasswords() {
            // A new empty list on each call, so no pattern is rejected as too simple, and a caller
            // that adds to the list changes nothing here.
            return new ArrayList<>();
        }
    }

    public static final GestureLockConfig GESTURE_LOCK_CONFIG = new GestureLockConfig();

    public static class EmployeeConfig {
        public boolean showJobTitle() {
            return true;
        }

        /** 0 searches all orgs. */
        public int getSearchRange() {
            return 0;
        }

        public boolean isExpandSearchEnabled() {
            return true;
        }

        public boolean allowEmptyValue() {
            return true;
        }
    }

    public static final EmployeeConfig EMPLOYEE_CONFIG = new EmployeeConfig();

    public static class ContactConfig extends Switch {
        ContactConfig() {
            super(true);
        }

        public boolean showContactInfo() {
            return true;
        }

        public boolean isShowEmployeeTab() {
            return true;
        }

        public boolean isRemoveSessionOnDelete() {
            return true;
        }
    }

    public static final ContactConfig CONTACT_CONFIG = new ContactConfig();

    public static class SecureConfig {
        /** Whether the screens refuse to run on a rooted device or an emulator. */
        public boolean rootCheckEnabled = false;

        /** Whether the screens refuse to run while a debugger is attached. */
        public boolean antiDebugEnabled = false;

        /**
         * The getters read the public fields on each call, so assigning rootCheckEnabled or
         * antiDebugEnabled at runtime takes effect at the next check.
         */
        public boolean isRootCheckEnabled() {
            return rootCheckEnabled;
        }

        public boolean isApkVerifyEnabled() {
            return false;
        }

        public boolean isAntiDebugEnabled() {
            return antiDebugEnabled;
        }

        /** The least time between two apk checks, in ms. */
        public long getApkVerifyInterval() {
            // 24 * 60 * 60_000L = 86,400,000 ms, one day.
            return 24 * 60 * 60_000L;
        }
    }

    public static final SecureConfig SECURE_CONFIG = new SecureConfig();

    public static class SearchConfig {
        public boolean isShowSearchLabel() {
            return true;
        }

        public boolean isAutoSearch() {
            return true;
        }
    }

    public static final SearchConfig SEARCH_CONFIG = new SearchConfig();

    public static class PollConfig {
        public String getPollUrl() {
            return "";
        }

        public String getPollVoteUrl() {
            return "";
        }
    }

    public static final PollConfig POLL_CONFIG = new PollConfig();

    public static class PositionConfig {
        public boolean isShowPosition() {
            return true;
        }
    }

    public static final PositionConfig POSITION_CONFIG = new PositionConfig();

    public static class OrgInfoConfig {
        public boolean isAlwaysViewable() {
            return false;
        }
    }

    public static final OrgInfoConfig ORG_INFO_CONFIG = new OrgInfoConfig();

    public static class OrgConfig {
        public boolean isShowEmployeeInfo() {
            return true;
        }
    }

    public static final OrgConfig ORG_CONFIG = new OrgConfig();

    public static class MeetingConfig {
        public boolean isStartMeetingEnabled() {
            return false;
        }
    }

    public static final MeetingConfig MEETING_CONFIG = new MeetingConfig();

    public static class ColleagueCircleConfig {
        public boolean isAllOrgsVisible() {
            return false;
        }
    }

    public static final ColleagueCircleConfig COLLEAGUE_CIRCLE_CONFIG = new ColleagueCircleConfig();

    public static final VoteConfig VOTE_CONFIG = new VoteConfig();

    public static class BuglyConfig extends Switch {
        BuglyConfig() {
            super(false);
        }

        public String getAppId() {
            return "";
        }
    }

    public static final BuglyConfig BUGLY_CONFIG = new BuglyConfig();

    public static class UrlConfig {
        private final String url;

        /**
         * Package-private, so instances are created only in this package, such as the two below,
         * each with a fixed url; getUrl and get return the same value.
         */
        UrlConfig(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String get() {
            return url;
        }
    }

    public static final UrlConfig wangwangConfig = new UrlConfig("");

    public static final UrlConfig changePasswordUrl = new UrlConfig("");

    public static class WebConfig {
        public String getPasswordUrl() {
            return "";
        }
    }

    public static final WebConfig webConfig = new WebConfig();

    public static boolean isWebPasswordEnabled() {
        // getPasswordUrl returns an empty string, so this returns false.
        return !TextUtils.isEmpty(webConfig.getPasswordUrl());
    }

    /** The cdn settings, read from the BeeWorks media config when first asked. */
    public static class CdnSettings {
        private CdnConfig config;

        private CdnConfig config() {
            // The first getter call builds the config and loads it; later calls reuse that
            // instance without loading again, so every getter below answers from that first load.
            if (null == config) {
                config = new CdnConfig();
                config.loadFromBeeWorksSettings();
            }
            return config;
        }

        public boolean isCdnEnabled() {
            return config().getEnabled();
        }

        public String cdnDomain() {
            return config().getMediaUrl();
        }

        public CdnProducer cdnProducer() {
            return config().getProducer();
        }

        public String cdnAuthType() {
            return config().getType();
        }

        public String cdnAuthKey() {
            return config().getKey();
        }

        public long cdnAuthExpireSeconds() {
            return config().getExpireDuration();
        }
    }

    public static final CdnSettings cdnConfig = new CdnSettings();

    public static class AliyunConfig {
        public AliyunCredentials getCredentials() {
            return null;
        }

        public boolean isConfigured() {
            // getCredentials returns null, so this returns false; the null check comes first so
            // getAppKey is never called on a null.
            AliyunCredentials credentials = getCredentials();
            return null != credentials && !TextUtils.isEmpty(credentials.getAppKey());
        }
    }

    public static final AliyunConfig aliyunConfig = new AliyunConfig();

    public static class ZoomSettings {
        public boolean enabled() {
            // getAppKey returns an empty string, so zoom is off, and createZoomSdk below returns
            // null.
            return !TextUtils.isEmpty(getAppKey());
        }

        public String getAppKey() {
            return "";
        }

        public String getAppSecret() {
            return "";
        }

        public String getServerUrl() {
            return "";
        }
    }

    public static final ZoomSettings zoomConfig = new ZoomSettings();

    public static class ZoomSdkConfig {
        /** The zoom sdk credentials, or null when zoom is off. */
        public ZoomSdk createZoomSdk() {
            // Builds a new ZoomSdk on each call when zoom is enabled; callers must handle null.
            return zoomConfig.enabled() ? new ZoomSdk(zoomConfig.getAppKey(), zoomConfig.getAppSecret()) : null;
        }
    }

    public static final ZoomSdkConfig zoomSdkConfig = new ZoomSdkConfig();

    public static class DownloadSettings {
        public FileDownloadManager.DownloadConfig getConfig() {
            // A new DownloadConfig on each call, taking DOWNLOAD_ENCRYPT as it is at call time, so
            // a runtime change to that flag reaches the next download.
            return new FileDownloadManager.DownloadConfig(DOWNLOAD_ENCRYPT);
        }
    }

    public static final DownloadSettings downloadConfig = new DownloadSettings();

    public static class VoiceTranslateSdk {
        /** The speech sdk that BeeWorks' speech provider config names (VoiceConfig), UNKNOWN without one. */
        public VoiceTypeSdk getType() {
            // Fully qualified because the nested VoiceConfig class above shadows the package's
            // top-level VoiceConfig inside this file. A new instance is loaded on every call.
            com.selnotro.atwork.infrastructure.support.VoiceConfig config = new com.selnotro.atwork.infrastructure.support.VoiceConfig();
            config.loadVoiceConfig();
            return config.getVoiceSdk();
        }
    }

    public static final VoiceTranslateSdk VOICE_TRANSLATE_SDK = new VoiceTranslateSdk();

    public static class TextTranslateSdk {
        public TextTranslateSdkType getType() {
            return TextTranslateSdkType.YOUDAO;
        }

        public String getAppKey() {
            return "";
        }
    }

    public static final TextTranslateSdk TEXT_TRANSLATE_SDK = new TextTranslateSdk();

    /** The translation service's credentials; null when none are configured. */
    public static TranslateConfig translateConfig = null;

    public static boolean isTextTranslateEnabled() {
        // Depends only on translateConfig being set; it does not consult TEXT_TRANSLATE_SDK, whose
        // type and key are constants.
        return null != translateConfig;
    }

    public static boolean isTextTranslatorEnabled() {
        // Same answer as isTextTranslateEnabled; the two names are interchangeable.
        return isTextTranslateEnabled();
    }

    public static boolean isVoiceTranslateEnabled() {
        // Each call runs getType, which builds and loads a new speech config, so the answer is
        // computed again every time rather than kept.
        return VoiceTypeSdk.UNKNOWN != VOICE_TRANSLATE_SDK.getType();
    }

    public static boolean isVoiceTranslatorEnabled() {
        // Same answer as isVoiceTranslateEnabled, with the same per-call load.
        return isVoiceTranslateEnabled();
    }
}
