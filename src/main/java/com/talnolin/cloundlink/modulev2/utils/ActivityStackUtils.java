package com.talnolin.cloundlink.modulev2.utils;

import android.content.Context;
import com.talnolin.cloundlink.module.meeting.ui.InvitedPointCallActivity;

public class ActivityStackUtils {
    public static boolean isTopActivity(Class<InvitedPointCallActivity> a0, Context a1) { return false; }
}
