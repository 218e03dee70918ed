/*
 * Runs the organization picker with u1 signed in to a local AppServer and o1 as the current
 * organization, then checks the rows it builds and what a tap does. setUp points
 * AtworkConfig.API_URL at the server before signing in, so the screen's requests reach it, and
 * stopServer shuts the server down after each test. The listener records each chosen code, so the
 * test can compare it with the stored current organization.
 */
package com.selnotro.atwork.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.AppServer;

/** The organization picker: it marks the current organization, and a choice switches to the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class OrgSwitchDialogFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private FragmentActivity activity;

    /**
     * Only the code and name are set; the other fields keep their defaults.
     */
    private static Organization org(String orgCode, String name) {
        Organization organization = new Organization();
        organization.orgCode = orgCode;
        organization.name = name;
        return organization;
    }

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // API_URL is a static field, so it must be set before any request is made. It stays
        // pointed at this server until the next setUp sets it again.
        AtworkConfig.API_URL = server.url();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Signs in u1 with a token the server issued. The current organization o1, set next, is
        // the one the first row is expected to mark.
        LoginUserInfo.getInstance().setLoginToken(activity, server.signIn("u1"), "", "u1", "d1");
        PersonalShareInfo.getInstance().setCurrentOrg(activity, "o1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void choosingAnotherOrganizationSwitchesToIt() {
        List<String> chosen = new ArrayList<>();
        OrgSwitchDialogFragment dialog = new OrgSwitchDialogFragment();
        dialog.setOrganizations(Arrays.asList(org("o1", "One"), org("o2", "Two")));
        // The title passed here is read back from the dialog's title view below.
        dialog.putArgs(0, "Organizations");
        dialog.setOrgSelectListener(organization -> chosen.add(organization.orgCode));
        dialog.show(activity.getSupportFragmentManager(), "org");
        // Idling the main looper runs the pending fragment transaction, so the dialog and its rows
        // exist.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        LinearLayout rows = dialog.getDialog().findViewById(R.id.org_switch_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("Organizations", ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        // Row 0 is o1, the current organization, so its selection mark is visible.
        assertTrue(rows.getChildAt(0).findViewById(R.id.org_switch_item_select).getVisibility() == View.VISIBLE);
        // The last row, at index 1 of 2, has its line view hidden.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.org_switch_item_line).getVisibility());

        // Tapping o2 both calls the listener and stores o2 as the current organization; both are
        // checked next.
        rows.getChildAt(1).performClick();

        assertEquals(Arrays.asList("o2"), chosen);
        assertEquals("o2", PersonalShareInfo.getInstance().getCurrentOrg(activity));
    }
}
