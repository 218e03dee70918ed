/*
 * Turns a generic App record into the subclass matching its appKind and, for native apps, the type
 * of its first bundle, then copies the shared fields across so the result can replace the
 * original. convert chooses the subclass and hands kind-specific fields to fillLightApp,
 * fillNativeApp or fillSystemApp. It finishes by passing the new object to AppBundles.bindBundles.
 * The fill methods read only the first bundle, and later bundles ride along in the copied list.
 */
package com.selnotro.atwork.infrastructure.utils;

import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.app.LocalApp;
import com.selnotro.atwork.infrastructure.model.app.NativeApp;
import com.selnotro.atwork.infrastructure.model.app.ServiceApp;
import com.selnotro.atwork.infrastructure.model.app.Settings;
import com.selnotro.atwork.infrastructure.model.app.SystemApp;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BundleType;

import java.util.List;

public class AppConverter {

    /**
     * oldApp must be non-null, since appKind is read without a check. Kinds other than the four
     * tested, and a NativeApp with no bundles, end up as a plain LightApp.
     */
    public static App convert(App oldApp) {

        App targetApp = null;

        if (AppKind.LightApp.equals(oldApp.appKind)) {

            targetApp = new LightApp();
            fillLightApp((LightApp) targetApp, oldApp.appBundles);

        } else if (AppKind.ServeNo.equals(oldApp.appKind)) {
            targetApp = new ServiceApp();

        } else if (AppKind.NativeApp.equals(oldApp.appKind)) {
             // With no bundles there is nothing to choose System or native by, so targetApp stays
             // null and the fallback below makes it a LightApp.
             if(!ListUtils.isEmptyList(oldApp.appBundles)){
                 AppBundles appBundles = oldApp.appBundles.get(0);
                 // A System bundle type yields a SystemApp; any other type, null included, yields
                 // a NativeApp.
                 if(BundleType.System.equals(appBundles.bundleType)) {
                     targetApp = new SystemApp();
                     fillSystemApp((SystemApp) targetApp, appBundles);

                 } else {
                     targetApp = new NativeApp();
                     fillNativeApp((NativeApp) targetApp, appBundles);
                 }

             }

        } else if(AppKind.NativeEmail.equals(oldApp.appKind)) {
            targetApp = new LocalApp();
        }


        // Fallback for unmatched kinds and bundle-less native apps; ServeNo and NativeEmail get
        // their subclass but no kind-specific fields.
        if(null == targetApp) {
            targetApp = new LightApp();
        }

        // The first bundle's version overwrites oldApp.version in the caller's own object, even
        // when that version is null, and the copy below then takes it; with no bundles the old
        // version is kept.
        if(!ListUtils.isEmptyList(oldApp.appBundles)){
            AppBundles appBundles = oldApp.appBundles.get(0);
            String version = appBundles.version;
            oldApp.version = version;
        }

        targetApp.appId = oldApp.appId;
        targetApp.domainId = oldApp.domainId;
        targetApp.orgId = oldApp.orgId;
        targetApp.title = oldApp.title;
        targetApp.titleEn = oldApp.titleEn;
        targetApp.titleTw = oldApp.titleTw;
        targetApp.name = oldApp.name;
        targetApp.cnName = oldApp.cnName;
        targetApp.twName = oldApp.twName;
        targetApp.enName = oldApp.enName;
        targetApp.avatar = oldApp.avatar;
        targetApp.summary = oldApp.summary;
        targetApp.summaryEn = oldApp.summaryEn;
        targetApp.summaryTw = oldApp.summaryTw;
        targetApp.category = oldApp.category;
        targetApp.initial = oldApp.initial;
        targetApp.pinyin = oldApp.pinyin;
        targetApp.createTime = oldApp.createTime;
        targetApp.modifyTime = oldApp.modifyTime;
        targetApp.owner = oldApp.owner;
        targetApp.ownerType = oldApp.ownerType;
        targetApp.appKind = oldApp.appKind;
        targetApp.appType = oldApp.appType;
        targetApp.deleted = oldApp.deleted;
        targetApp.hidden = oldApp.hidden;
        targetApp.sortOrder = oldApp.sortOrder;
        targetApp.tags = oldApp.tags;
        targetApp.accessType = oldApp.accessType;
        targetApp.scopes = oldApp.scopes;
        targetApp.extras = oldApp.extras;
        // The same list object is assigned, so later changes to the bundles show through both
        // apps.
        targetApp.appBundles = oldApp.appBundles;
        targetApp.mainEntry = oldApp.mainEntry;
        targetApp.entries = oldApp.entries;
        targetApp.version = oldApp.version;
        targetApp.displayMode = oldApp.displayMode;

        targetApp.platform = oldApp.platform;
        targetApp.releaseChannel = oldApp.releaseChannel;

        AppBundles.bindBundles(targetApp);

        return targetApp;
    }

    /**
     * Behaviour settings take priority: when settings exist but have no behaviour, only initUrl is
     * set, and the bundle's own screenMode and navBarMode are used only when settings is null. A
     * null or empty list leaves the app unchanged.
     */
    public static void fillLightApp(LightApp lightApp, List<AppBundles> appBundlesList) {
        if(!ListUtils.isEmptyList(appBundlesList)){
            lightApp.initUrl = appBundlesList.get(0).initUrl;
            if(null != appBundlesList.get(0).settings){
                Settings settings = appBundlesList.get(0).settings;
                if(null != settings.behaviour){
                    Settings.Behaviour behaviour = settings.behaviour;
                    lightApp.screenMode = behaviour.screenMode;
                    lightApp.navBarMode = behaviour.navBarMode;
                    lightApp.closeButtonMode = behaviour.closeButtonMode;
                    lightApp.orientation = behaviour.orientation;
                    lightApp.statusBarColor = behaviour.statusBarColor;
                    lightApp.navBarColor = behaviour.navBarColor;
                    lightApp.watermarkEnabled = behaviour.watermarkEnabled;
                }
            } else {
                lightApp.screenMode =  appBundlesList.get(0).screenMode;
                lightApp.navBarMode = appBundlesList.get(0).navBarMode;
            }
        }
    }

    /**
     * bundle must be non-null; the values are copied as they are, nulls included.
     */
    public static void fillNativeApp(NativeApp nativeApp, AppBundles bundle) {
        nativeApp.androidPackage = bundle.androidPackage;
        nativeApp.androidDownloadUrl = bundle.androidDownloadUrl;
        nativeApp.androidLaunchActivity = bundle.androidLaunchActivity;
        nativeApp.iosScheme = bundle.iosScheme;
        nativeApp.versionCode = bundle.versionCode;
    }
    /**
     * androidEntry is preferred, and the generic entry is used only when StringUtils.isEmpty
     * reports androidEntry empty.
     */
    public static void fillSystemApp(SystemApp systemApp, AppBundles bundle) {
        systemApp.entry = bundle.androidEntry;
        if (StringUtils.isEmpty(systemApp.entry)) {
            systemApp.entry = bundle.entry;
        }
    }
}
