package com.melletix.k9;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.model.organizationSetting.OrganizationSettings;
import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.service.MailService;

import java.util.Map;

/** The mail module's app-wide state and settings, set up by the host app (q, e0, j0, U0). */
public class K9 {
    public enum Theme {
        LIGHT,
        DARK
    }

    public static Application app;
    public static K9 instance;
    public static boolean DEBUG = false;
    public static boolean appInForeground = false;
    public static Activity currentActivity;
    /** The host app's organization settings by organization; their mail settings say how to reach each mail domain. */
    public static Map<String, ? extends OrganizationSettings> organizationSettings;
    /** Set false by the host app before it sets the mail module up. */
    public static boolean f = true;

    private static Theme k9Theme = Theme.LIGHT;
    private static String k9Language = "";
    private static boolean confirmDeleteFromNotification = true;
    private static boolean colorizeContactPictures = true;
    private static String attachmentDefaultPath;

    private final Application application;
    private String mainActivityName;
    private String lockActivityName;
    private String hostPackageName;

    private K9(Application application) {
        this.application = application;
    }

    /** The module's state for the host application. */
    public static synchronized K9 q(Application application) {
        if (instance == null || instance.application != application) {
            instance = new K9(application);
            app = application;
        }
        return instance;
    }

    /** The host app's main and lock screens and its package. */
    public void e0(String mainActivityName, String lockActivityName, String packageName) {
        this.mainActivityName = mainActivityName;
        this.lockActivityName = lockActivityName;
        this.hostPackageName = packageName;
    }

    /** Where attachments are saved. */
    public static void j0(String path) {
        attachmentDefaultPath = path;
    }

    public static String getAttachmentDefaultPath() {
        return attachmentDefaultPath;
    }

    public static void U0(Map<String, ? extends OrganizationSettings> settings) {
        organizationSettings = settings;
    }

    /** The mail service runs while there is an account. */
    public static void setServicesEnabled(K9 k9) {
        Context context = k9.application;
        if (Preferences.getPreferences(context).getAccounts().isEmpty()) {
            context.stopService(new Intent(context, MailService.class));
        } else {
            MailService.n(context, null);
        }
    }

    public static Theme getK9Theme() {
        return k9Theme;
    }

    public static int getThemeResourceId(Theme theme) {
        return theme == Theme.LIGHT ? R.style.Theme_K9_Light : R.style.Theme_K9_Dark;
    }

    public static int getK9ThemeResourceId() {
        return getThemeResourceId(k9Theme);
    }

    public static String getK9Language() {
        return k9Language;
    }

    public static boolean confirmDeleteFromNotification() {
        return confirmDeleteFromNotification;
    }

    public static boolean isColorizeContactPictures() {
        return colorizeContactPictures;
    }
}
