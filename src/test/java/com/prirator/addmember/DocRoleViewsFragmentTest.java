/*
 * Before each test, signIn starts an AppServer, points API_URL at it and stores a login token for
 * u1. membersOfADoc seeds a volume owned by u1, with u2 as a reader and one file, and opens the
 * members screen for that file. addMemberScreen goes on from there through the invite button to
 * the add-member screen and waits for its default role. The tests feed picked people through
 * UserListCache scopes, confirm, and then read the server's member table and the screens' results.
 * Screens load asynchronously, so waitFor polls until the views show data.
 */
package com.prirator.addmember;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prirator.api.resp.RoleViewsResp;
import com.prirator.model.CheckRole;
import com.prirator.ui.assistant.component.AddMemberInternalItemView;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.velbevan.workplus.module.docs_center.activity.DocAddMemberActivity;
import com.velbevan.workplus.module.docs_center.activity.DocEditMemberAclActivity;
import java.util.List;
import server.DocEndpoints;

/** A doc's members (the assist-member item of its more menu): each member with the role its acl gives. */
@RunWith(RobolectricTestRunner.class)
public class DocRoleViewsFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private String volumeId;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // Set before any request is made, so every client call goes to this server.
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        // The token comes from the server's own sign-in for u1, so requests are accepted as u1.
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The members of a doc of u1's space, with u2 as a viewer there. */
    private Activity membersOfADoc() {
        // Kept in a field so the tests can read this volume's members afterwards.
        volumeId = server.docs.addVolume("org1", "custom", "Design", "u1");
        // A READ acl for u2 is expected to show as "Viewer".
        server.docs.addMember(volumeId, "u2", DocEndpoints.READ);
        // A file at the volume root; its generated id goes into the CheckRole.
        JsonObject item = server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1");
        CheckRole checkRole = new CheckRole();
        checkRole.itemId = item.get("id").getAsString();
        checkRole.volumeId = volumeId;
        checkRole.volumeType = "custom";
        checkRole.checkType = "CheckDocRole";
        return Robolectric.buildActivity(DocRoleViewsActivity.class, new Intent()
                .putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole).putExtra("INTENT_SHOW_EXPAND", true)).setup().get();
    }

    /** The add-member screen, opened by the members screen's invite button, once it shows the role it gives (the first but the owner's). */
    private Activity addMemberScreen() throws InterruptedException {
        Activity members = membersOfADoc();
        // The title bar's right image is the invite button that starts the add-member screen.
        members.findViewById(R.id.title_bar_common_right_img).performClick();
        Intent started = shadowOf(members).getNextStartedActivity();
        assertEquals(DocAddMemberActivity.class.getName(), started.getComponent().getClassName());
        Activity adding = Robolectric.buildActivity(DocAddMemberActivity.class, started).setup().get();
        TextView role = adding.findViewById(R.id.tv_select_auth);
        // The role label fills in asynchronously.
        waitFor(() -> "Editor".contentEquals(role.getText()));
        assertEquals("Editor", role.getText().toString());
        return adding;
    }

    @Test
    public void anInheritedMemberOnTheAddMemberScreenIsLabelledSo() {
        // The id joins org and user as "org1-u3", the same form the scopes use.
        RoleViewsResp.DocRoleNode node = new RoleViewsResp.DocRoleNode();
        node.setId("org1-u3");
        node.setName("Cid");
        // The extended flag is what makes the row show "Inherited".
        node.setExtended(true);
        // A row hosted in a bare Activity, with a callback that does nothing.
        AddMemberInternalItemView row = new AddMemberInternalItemView(Robolectric.buildActivity(Activity.class).setup().get(), id -> { });
        row.setData(node);
        assertEquals("Inherited", ((TextView) row.findViewById(R.id.tv_member_extend)).getText().toString());
    }

    @Test
    public void aDocsMembersAreListedWithTheirRoles() throws Exception {
        Activity members = membersOfADoc();
        RecyclerView list = members.findViewById(R.id.rv_role_views);
        // Waits for the adapter and at least the two rows: owner u1 and viewer u2.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() >= 2);

        assertEquals(2, list.getAdapter().getItemCount());
        String roles = "";
        // Joins the role names of the shown rows in order, giving "Owner;Viewer;".
        for (int i = 0; i < list.getChildCount(); i++) {
            roles += ((TextView) list.getChildAt(i).findViewById(R.id.tv_role_name)).getText() + ";";
        }
        assertEquals("Owner;Viewer;", roles);
    }

    @Test
    public void thePeoplePickedOnTheAddMemberScreenBecomeMembersWithTheRoleShown() throws Exception {
        Activity adding = addMemberScreen();
        adding.findViewById(R.id.tv_add_member).performClick();
        Intent picker = shadowOf(adding).getNextStartedActivity();
        // The result Intent below carries no extras, so the one picked person, Cid (u3), reaches
        // the screen only through the scope cache set here.
        UserListCache.setScopes(List.of(new Scope("org1-u3", "/org1/u3", "Cid", null, new Employee())));
        shadowOf(adding).receiveResult(picker, Activity.RESULT_OK, new Intent());
        adding.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> adding.isFinishing());

        // u3's acl must equal the server's editor role acl, matching the "Editor" label shown.
        assertEquals(server.docs.roles.get("editor").get("acl").getAsInt(), (int) server.docs.members.get(volumeId).get("u3"));
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
    }

    @Test
    public void aDepartmentTakenOffTheAddMemberScreenIsNotMadeAMember() throws Exception {
        Activity adding = addMemberScreen();
        adding.findViewById(R.id.tv_add_member).performClick();
        Intent picker = shadowOf(adding).getNextStartedActivity();
        Organization sales = new Organization();
        sales.orgCode = "d9";
        // Two scopes in order: the Sales department first, then Cid.
        UserListCache.setScopes(List.of(new Scope("org1-d9", "/org1/d9", "Sales", sales, null),
                new Scope("org1-u3", "/org1/u3", "Cid", null, new Employee())));
        shadowOf(adding).receiveResult(picker, Activity.RESULT_OK, new Intent());
        ((ViewGroup) adding.findViewById(R.id.view_add_member)).getChildAt(0).findViewById(R.id.iv_delete_member).performClick();
        // The first row, Sales, was removed through its delete icon just above, so confirming
        // should add only u3.
        adding.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> adding.isFinishing());

        assertTrue(server.docs.members.get(volumeId).containsKey("u3"));
        // Sales' org code d9 must not appear among the members.
        assertFalse(server.docs.members.get(volumeId).containsKey("d9"));
    }

    @Test
    public void theRightsScreenHandsTheRoleTappedBackToTheAddMemberScreen() throws Exception {
        Activity adding = addMemberScreen();
        adding.findViewById(R.id.view_start_get_auth).performClick();
        Intent started = shadowOf(adding).getNextStartedActivity();
        Activity rights = Robolectric.buildActivity(DocEditMemberAclActivity.class, started).setup().get();
        RecyclerView roles = rights.findViewById(R.id.rv_role_list);
        // The rights screen lists two roles, and the second is tapped.
        waitFor(() -> roles.getChildCount() == 2);
        assertEquals(2, roles.getChildCount());
        roles.getChildAt(1).performClick();
        rights.findViewById(R.id.title_bar_common_back).performClick();
        // Going back from the rights screen returns RESULT_OK along with the chosen role.
        assertEquals(Activity.RESULT_OK, shadowOf(rights).getResultCode());

        // Handing the rights screen's result Intent back makes the add-member screen show
        // "Viewer".
        shadowOf(adding).receiveResult(started, Activity.RESULT_OK, shadowOf(rights).getResultIntent());
        assertEquals("Viewer", ((TextView) adding.findViewById(R.id.tv_select_auth)).getText().toString());
    }
}
