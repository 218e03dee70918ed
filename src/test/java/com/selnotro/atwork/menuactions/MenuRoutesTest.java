package com.selnotro.atwork.menuactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.route.model.RouteParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The routes a robot instruction (a w6s:// link) opens, as the menu's dispatcher runs them. */
@RunWith(RobolectricTestRunner.class)
public class MenuRoutesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static RouteParams link(String url) {
        return RouteParams.builder().withUri(Uri.parse(url)).build();
    }

    @Test
    public void qrcodeRouteOpensTheScannerUnlessAMeetingRuns() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new QrcodeRoute(link("w6s://qrcode")).open(activity);
        assertEquals(QrcodeScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        VoipMeetingManager.setMeetingState(VoipMeetingManager.MeetingState.IN_MEETING);
        try {
            new QrcodeRoute(link("w6s://qrcode")).open(activity);
            ShadowLooper.idleMainLooper();
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
            assertEquals(app.getString(R.string.alert_is_handling_voip_meeting_click_voip), toast.getText().toString());
        } finally {
            VoipMeetingManager.setMeetingState(VoipMeetingManager.MeetingState.IDLE);
        }
    }

    @Test
    public void mainTabRouteAsksTheMainScreenForTheTabAndCloses() {
        List<String> tabs = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tabs.add(intent.getStringExtra("TAB_ROUTE_TAB_ID"));
            }
        }, new IntentFilter("TAB_ROUTE_NOTICE"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MainTabRoute(link("w6s://main?tabSelect=contact")).routeToTab(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("contact"), tabs);
        assertTrue(activity.isFinishing());
    }
}
