package com.selnotro.atwork.modules.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.Settings;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BundleType;
import com.selnotro.atwork.modules.app.component.AppItemCommonView;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.AppDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAppTabTest {

    private static App nativeApp(String id, String category, String packageName) {
        App app = new App();
        app.appId = id;
        app.orgId = "org1";
        app.title = "title " + id;
        app.category = category;
        app.appKind = AppKind.NativeApp;
        app.appType = AppType.Access;
        AppBundles bundle = new AppBundles();
        bundle.id = id + "-main";
        bundle.title = "entry " + id;
        bundle.bundleType = BundleType.Native;
        bundle.androidPackage = packageName;
        app.appBundles.add(bundle);
        return app;
    }

    private static App lightApp(String id, String category, String url) {
        App app = nativeApp(id, category, null);
        app.appKind = AppKind.LightApp;
        AppBundles bundle = app.appBundles.get(0);
        bundle.bundleType = BundleType.Light;
        bundle.platformUrls.put("MOBILE", url);
        bundle.settings = new Settings();
        bundle.settings.mobileSettings = new Settings.MobileSettings();
        return app;
    }

    private static void collect(View view, List<View> found) {
        if (view instanceof AppItemCommonView || view instanceof TextView) {
            found.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AppItemCommonView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static List<AppItemCommonView> appItems(ListView list, List<String> titles) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> found = new ArrayList<>();
        collect(list, found);
        List<AppItemCommonView> items = new ArrayList<>();
        for (View view : found) {
            if (view instanceof AppItemCommonView) {
                items.add((AppItemCommonView) view);
            } else if (((TextView) view).getText().length() > 0) {
                titles.add(((TextView) view).getText().toString());
            }
        }
        return items;
    }

    @Test
    public void appTabListsTheOrgsAppsInGroupsAndTappingOneLaunchesIt() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        AppDao.getInstance().saveApps(Arrays.asList(
                nativeApp("self", "Tools", context.getPackageName()),
                nativeApp("gone", "Office", "not.installed.app"),
                lightApp("web", "Tools", "https://web.test/home")));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView groups = activity.findViewById(R.id.main_tab_app_groups);
        assertEquals(View.GONE, groups.getVisibility());

        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation))
                .setSelectedItemId(R.id.main_tab_app);
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals("Apps", ((TextView) activity.findViewById(R.id.main_tab_title)).getText().toString());
        List<String> titles = new ArrayList<>();
        List<AppItemCommonView> items = appItems(groups, titles);
        assertEquals(Arrays.asList("Tools", "Office"), titles);
        assertEquals(3, items.size());
        assertEquals("entry self", ((TextView) items.get(0).findViewById(R.id.tv_app_name)).getText().toString());

        // The installed package starts at its launcher screen, in a new task.
        items.get(0).performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A light app opens its mobile page in the app's web view.
        items.get(1).performClick();
        WebViewControlAction page = shadowOf(activity).getNextStartedActivity().getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION");
        assertEquals("https://web.test/home", page.getUrl());
        assertEquals("entry web", page.description);

        // A package that is not installed opens nothing and says so.
        items.get(2).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());

        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.main_bottom_navigation))
                .setSelectedItemId(R.id.main_tab_chat);
        assertEquals(View.GONE, groups.getVisibility());
    }
}
