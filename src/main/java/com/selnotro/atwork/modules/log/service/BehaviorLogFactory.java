/*
 * Builds pre-filled BehaviorLog builders for the behavior log service. Every public factory starts
 * from createBaseBuilder, which stamps a random id, device and build details, NORMAL status and
 * the last known location. Each factory then adds the event-specific key, type, module, domain,
 * user and title. Location comes from the stored last location and falls back to a fixed
 * placeholder for address, province and city when the needed parts are missing. Visit builders set
 * an end time one minute after the start and click builders leave it unset, with timestamps taken
 * from BehaviorLogService.currentTime so both classes share one clock.
 */
package com.selnotro.atwork.modules.log.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksGridInfo;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.location.LocationData;
import com.selnotro.atwork.infrastructure.model.log.behavior.BehaviorLog;
import com.selnotro.atwork.infrastructure.model.log.behavior.Platform;
import com.selnotro.atwork.infrastructure.model.log.behavior.Status;
import com.selnotro.atwork.infrastructure.model.log.behavior.Type;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil;
import com.selnotro.atwork.infrastructure.utils.ChatPrefs;
import com.selnotro.atwork.infrastructure.utils.MemberUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContext;
import com.w6s.base.BasicApplication;

import java.util.UUID;

public class BehaviorLogFactory {

    /**
     * Writes address, province and city from the last stored location, falling back to the
     * placeholder when there is no location, no address, or neither province nor city. When only
     * one of province and city is present it is copied into the other, so a location with city X
     * and no province yields province X and city X, each then passed through stripAdminSuffix.
     */
    private static void fillLocation(Context context, BehaviorLog.Builder builder) {
        LocationData lastLocation = AppSettings.getLastLocation(context);

        if(null == lastLocation) {
            fillUnknownLocation(builder);
            return;
        } else {
            if(StringUtils.isEmpty(lastLocation.getAddress())) {
                fillUnknownLocation(builder);
                return;
            } else {
                String province = lastLocation.getProvince();
                String city = lastLocation.getCity();

                if(StringUtils.isEmpty(province) && StringUtils.isEmpty(city)) {
                    fillUnknownLocation(builder);

                    return;
                }

                if(StringUtils.isEmpty(province)) {
                    province = city;
                }

                if(StringUtils.isEmpty(city)) {
                    city = province;
                }

                // Both values are non-empty here because of the fallback and copying above, so
                // stripAdminSuffix always receives text.
                province = stripAdminSuffix(province);
                city = stripAdminSuffix(city);

                // The address is written unchanged; only province and city are trimmed.
                builder.setAddress(lastLocation.getAddress())
                        .setProvince(province)
                        .setCity(city);
            }
        }
    }

    /**
     * Maps a tab id to the module name sent in tab logs, matching ids case-sensitively. The
     * contact tab depends on the contact view mode: mode 1 gives TAB_CONTACT and any other mode
     * gives the classic name. Ids not listed pass through unchanged.
     */
    private static String getTabName(BeeWorksGridInfo tab) {
        switch (tab.id) {
            case "Contact":
                if(1 == MemberUtil.getContactViewMode(AppContext.getContext())) {
                    return "TAB_CONTACT";
                }

                return "TAB_CONTACT_CLASSIC";

            case "IM":
                return "TAB_SESSION";

            case "Me":
                return "TAB_ME";

            case "App":
                return "TAB_APP";

            default:
                return  tab.id;
        }

    }

    /**
     * Uses the tab's configured title. Only when that title is empty does it substitute a
     * localized built-in title for the four standard ids, compared case-insensitively, so "IM" and
     * "im" both get the chat title. For any other id the empty title is returned as it is.
     */
    private static String getTabTitle(BeeWorksGridInfo tab) {
        String title = tab.title;

        if (StringUtils.isEmpty(title)) {
            if ("im".equalsIgnoreCase(tab.id)) {
                title = BasicApplication.getResourceString(R.string.item_chat);
            } else if ("contact".equalsIgnoreCase(tab.id)) {
                title = BasicApplication.getResourceString(R.string.item_contact);
            } else if ("app".equalsIgnoreCase(tab.id)) {
                title = BasicApplication.getResourceString(R.string.item_app);
            } else if ("me".equalsIgnoreCase(tab.id)) {
                title = BasicApplication.getResourceString(R.string.item_about_me);
            }
        }

        return title;
    }

    /**
     * Common fields shared by every log; the version code is written both as version code and
     * build code. Later setters may override these values: the local email builders replace the
     * status with LOCAL, and the service replaces the type when it builds client-click logs from
     * createAppBuilder. Location is filled last, from the stored last location, on every call.
     */
    private static BehaviorLog.Builder createBaseBuilder(Context context) {
        BehaviorLog.Builder builder = BehaviorLog.newBuilder().setId(UUID.randomUUID().toString())
                .setModel(Build.MODEL)
                .setOsVersion(Build.VERSION.RELEASE)
                .setAppVersion(AppInfoUtil.getVersionName(context))
                .setPlatform(Platform.ANDROID)
                .setVersionCode("" + AppInfoUtil.getVersionCode(context))
                .setBuildCode("" + AppInfoUtil.getVersionCode(context))
                .setStatus(Status.NORMAL)
                .setDeviceId(ChatPrefs.getDeviceId(true))
                .setChannel(AppInfoUtil.getChannel(context));

        fillLocation(context, builder);

        return builder;
    }

    /**
     * Email entry click. The key is "email_" followed by the CLICK type, no end time is set, and
     * the user id is the current org.
     */
    public static BehaviorLog.Builder createEmailClickBuilder() {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey("email_" + Type.CLICK)
                .setType(Type.CLICK)
                .setStartTime(now)
                .setModule("email")
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(BasicApplication.getResourceString(R.string.my_email));
    }

    /**
     * Visit variant of the email log: same module and title, VISIT type, and an end time of start
     * plus 60 * 1000 ms, that is one minute.
     */
    public static BehaviorLog.Builder createEmailVisitBuilder() {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey("email_" + Type.VISIT)
                .setType(Type.VISIT)
                .setStartTime(now)
                .setEndTime(now + 60 * 1000)
                .setModule("email")
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(BasicApplication.getResourceString(R.string.my_email));
    }

    /**
     * Client-level builder without key, type or start time, which callers must add. The module is
     * the configured app id and the title is the app name resource; both the client visit and the
     * daily client-click logs are built from it.
     */
    public static BehaviorLog.Builder createAppBuilder(Context context) {
        return createBaseBuilder(context)
                .setModule(AtworkConfig.APP_ID)
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(context))
                .setTitle(context.getString(com.umeng.umzid.R.string.app_name));

    }

    /**
     * Same shape as the email click, but the key joins "local_email_" with the type, and the
     * status set last replaces the NORMAL status from the base builder.
     */
    public static BehaviorLog.Builder createLocalEmailLoginBuilder() {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey("local_email_" + Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setType(Type.LOCAL_EMAIL_LOGIN_CLICK)
                .setStartTime(now)
                .setModule("local_email")
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(BasicApplication.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
    }

    /**
     * Write counterpart of the local email login log, with the same module, title and LOCAL status
     * and its own type in the key.
     */
    public static BehaviorLog.Builder createLocalEmailWriteBuilder() {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey("local_email_" + Type.LOCAL_EMAIL_WRITE)
                .setType(Type.LOCAL_EMAIL_WRITE)
                .setStartTime(now)
                .setModule("local_email")
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(BasicApplication.getResourceString(R.string.my_email))
                .setStatus(Status.LOCAL);
    }

    /**
     * Moments entry click with no end time; the key is "moments_" followed by the CLICK type.
     */
    public static BehaviorLog.Builder createMomentsClickBuilder() {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey("moments_" + Type.CLICK)
                .setType(Type.CLICK)
                .setStartTime(now)
                .setModule("moments")
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(BasicApplication.getResourceString(R.string.college_circle));
    }

    /**
     * Moments visit with a provisional end of start plus one minute.
     */
    public static BehaviorLog.Builder createMomentsVisitBuilder() {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey("moments_" + Type.VISIT)
                .setType(Type.VISIT)
                .setStartTime(now)
                .setEndTime(now + 60 * 1000)
                .setModule("moments")
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(BasicApplication.getResourceString(R.string.college_circle));
    }

    /**
     * The key is the raw tab id, so a click and a visit on the same tab share a key. The module is
     * the mapped tab name from getTabName, and the title comes from getTabTitle.
     */
    public static BehaviorLog.Builder createTabClickBuilder(BeeWorksGridInfo tab) {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey(tab.id)
                .setType(Type.TAB_CLICK)
                .setStartTime(now)
                .setModule(getTabName(tab))
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(getTabTitle(tab));
    }

    /**
     * Tab visit whose key is the raw tab id. The service keeps this log pending under that key
     * until the tab is left.
     */
    public static BehaviorLog.Builder createTabVisitBuilder(BeeWorksGridInfo tab) {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey(tab.id)
                .setType(Type.TAB_VISIT)
                .setStartTime(now)
                .setEndTime(now + 60 * 1000)
                .setModule(getTabName(tab))
                .setDomainId(AtworkConfig.DOMAIN_ID)
                .setUserId(PersonalShareInfo.getInstance().getCurrentOrg(AppContext.getContext()))
                .setTitle(getTabTitle(tab));
    }

    /**
     * Uses the app's own domain and org instead of the configured domain and current org. The key
     * is the app id, "_" and the type.
     */
    public static BehaviorLog.Builder createAppVisitBuilder(App app) {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey(app.getId() + "_" + Type.APP_VISIT)
                .setType(Type.APP_VISIT)
                .setStartTime(now)
                .setEndTime(now + 60 * 1000)
                .setModule(app.getId())
                .setDomainId(app.getDomainId())
                .setUserId(app.orgId)
                .setTitle(app.getTitleI18n(AppContext.getContext()));
    }

    /**
     * An empty or null parentAppId falls back to the app's own id. With parent "p" and app "a",
     * key and module use "p"; with no parent they use "a". The title stays that of the app itself.
     */
    public static BehaviorLog.Builder createAppClickBuilder(App app, String parentAppId) {
        long now = BehaviorLogService.getInstance().currentTime();

        if(TextUtils.isEmpty(parentAppId)) {
            parentAppId = app.getId();
        }

        return createBaseBuilder(AppContext.getContext())
                .setKey(parentAppId + "_" + Type.APP_CLICK)
                .setType(Type.APP_CLICK)
                .setStartTime(now)
                .setModule(parentAppId)
                .setDomainId(app.getDomainId())
                .setUserId(app.orgId)
                .setTitle(app.getTitleI18n(AppContext.getContext()));
    }

    /**
     * Same shape as the app click, filled from the bundle's app id, domain and org code.
     */
    public static BehaviorLog.Builder createBundlesClickBuilder(AppBundles appBundle) {
        long now = BehaviorLogService.getInstance().currentTime();

        return createBaseBuilder(AppContext.getContext())
                .setKey(appBundle.appId + "_" + Type.APP_CLICK)
                .setType(Type.APP_CLICK)
                .setStartTime(now)
                .setModule(appBundle.appId)
                .setDomainId(appBundle.getDomainId())
                .setUserId(appBundle.orgCode)
                .setTitle(appBundle.getTitleI18n(AppContext.getContext()));
    }

    /**
     * One fixed key serves every shake URL visit, so the service keeps at most one such visit
     * pending. Module, domain, user and title are not set here.
     */
    public static BehaviorLog.Builder createShakeVisitBuilder(String url) {
        long now = BehaviorLogService.getInstance().currentTime();
        return createBaseBuilder(AppContext.getContext())
                .setKey("KEY_SHAKE_JUMP_URL")
                .setType(Type.SHAKE_URL_VISIT)
                .setStartTime(now)
                .setEndTime(now + 60 * 1000)
                .setUrl(url);
    }

    /**
     * Removes the final character whenever the value contains either suffix character. For
     * example, a name ending in the city character comes back one character shorter. Values
     * without either character are returned unchanged.
     */
    private static String stripAdminSuffix(String adminIdentify) {
        boolean needStripProvince = -1 != adminIdentify.lastIndexOf("省");
        boolean needStripCity = -1 != adminIdentify.lastIndexOf("市");

        if(needStripProvince || needStripCity) {
            adminIdentify = adminIdentify.substring(0, adminIdentify.length() - 1);
        }


        return adminIdentify;
    }

    /**
     * The same placeholder goes into all three location fields, so a log never leaves them unset
     * when no usable location exists.
     */
    private static void fillUnknownLocation(BehaviorLog.Builder builder) {
        String unknownAdmin = "未知";

        builder.setAddress(unknownAdmin);
        builder.setProvince(unknownAdmin);
        builder.setCity(unknownAdmin);
    }
}
