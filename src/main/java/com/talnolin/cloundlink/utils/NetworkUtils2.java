package com.talnolin.cloundlink.utils;

import android.content.Context;
import com.talnolin.cloundlink.service.MinimizeService;

public class NetworkUtils2 {
    public static void needsBackgroundPopupCheck() {}
    public static boolean hasBackgroundPopupPermission(MinimizeService a0) { return false; }
    public static void needsStartInBackgroundCheck() {}
    public static void canStartInBackground(MinimizeService a0) {}
    public static boolean isPrimaryCheckEnabled() { return false; }
    public static boolean isPrimaryConditionMet(Context a0) { return false; }
    public static boolean isSecondaryCheckEnabled() { return false; }
    public static boolean isSecondaryConditionMet(Context a0) { return false; }
}
