/*
 * Drives the admin card and the two workbench screens it starts, against a local AppServer. There,
 * user u1 is signed in, belongs to org1 and has one workbench "Home". tapRow builds a fresh host
 * activity for the card, clicks a row and returns the intent that click started. Each test then
 * builds that screen from the intent and works its views by child position. Adding is confirmed by
 * switching to the new workbench. A second test shows that adding for an org the user has not
 * joined is refused with a toast.
 */
package com.selnotro.atwork.modules.workbench.component.admin;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCardType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.workbench.activity.admin.WorkbenchAdminAddOrModifyActivity;
import com.selnotro.atwork.modules.workbench.activity.admin.WorkbenchAdminSwitchActivity;
import com.selnotro.atwork.modules.workbench.callback.ConversationDataManager;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** The admin card's rows open the workbench screens, which add and switch the org's workbenches on the server. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchAdminCardViewTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    /**
     * org1 is made the current org, so the screens act on it. The existing "Home" workbench means
     * the switch list starts with one entry.
     */
    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
        server.orgs.add("org1", "Org One", "d1");
        server.orgs.join("org1", "u1");
        PersonalShareInfo.getInstance().setCurrentOrg(context, "org1");
        server.workbenches.addWorkbench("org1", "Home");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each call uses a new host activity, so the returned intent is the one this row's click
     * started.
     */
    private Intent tapRow(int rowId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WorkbenchAdminAdminContentCardView card = new WorkbenchAdminAdminContentCardView(host, WorkbenchCardType.ADMIN.hashCode());
        host.setContentView(card);
        ((LinearLayout) card.findViewById(rowId)).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void addsAWorkbenchAndSwitchesToIt() throws Exception {
        // The add row starts WorkbenchAdminAddOrModifyActivity.
        Intent add = tapRow(R.id.llAdminAddWorkbench);
        assertEquals(WorkbenchAdminAddOrModifyActivity.class.getName(), add.getComponent().getClassName());
        Activity adding = Robolectric.buildActivity(WorkbenchAdminAddOrModifyActivity.class, add).setup().get();
        // The form is the first child of the content view, with the name field at index 0 and the
        // submit control at index 1.
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) adding.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Sales");
        form.getChildAt(1).performClick();
        // The save goes to the server asynchronously, and the screen finishes once it succeeds.
        waitFor(adding::isFinishing);
        assertTrue(adding.isFinishing());

        Intent open = tapRow(R.id.llAdminSwitchWorkbench);
        Activity switching = Robolectric.buildActivity(WorkbenchAdminSwitchActivity.class, open).setup().get();
        ListView list = (ListView) ((android.view.ViewGroup) switching.findViewById(android.R.id.content)).getChildAt(0);
        // The list fills after the server answers. It ends with two names, "Home" and "Sales",
        // with Sales at position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Sales", list.getAdapter().getItem(1));
        // Clicking position 1 makes Sales the current workbench and closes the screen.
        list.performItemClick(null, 1, 1);
        assertEquals("Sales", ConversationDataManager.getCurrentWorkbench().nameValue());
        assertTrue(switching.isFinishing());
    }

    @Test
    public void aWorkbenchForAnOrgTheAdminIsNotInIsRefused() throws Exception {
        // org2 becomes current before it exists on the server, and u1 never joins it.
        PersonalShareInfo.getInstance().setCurrentOrg(RuntimeEnvironment.getApplication(), "org2");
        server.orgs.add("org2", "Org Two", "d1");
        Activity adding = Robolectric.buildActivity(WorkbenchAdminAddOrModifyActivity.class).setup().get();
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) adding.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Sales");
        form.getChildAt(1).performClick();
        // The refusal is reported by a single toast, and the screen stays open.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(adding.isFinishing());
    }
}
