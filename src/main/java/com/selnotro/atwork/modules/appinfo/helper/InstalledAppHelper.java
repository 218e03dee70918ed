package com.selnotro.atwork.modules.appinfo.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** The apps installed on the device, by package name. */
public class InstalledAppHelper {

    public static List<String> getInstalledApps() {
        List<String> packages = new ArrayList<>();
        PackageManager packageManager = AppContextHolder.getAppContext().getPackageManager();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }
}
