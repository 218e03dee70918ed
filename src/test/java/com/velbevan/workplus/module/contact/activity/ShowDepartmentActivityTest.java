/*
 * Opens the department screen for departments of org1 served by a local AppServer. It checks the
 * breadcrumb path, the sub-department and employee lists, and the screen that a tap on each opens.
 * Setup builds a tree with R&D under the root -1 and Apps and Web under R&D. It places Ann at the
 * root, Bob in R&D and Cid in Web, then signs in as Ann. The helpers build the Department put in
 * the intent and lay out a RecyclerView so that its rows have views.
 */
package com.velbevan.workplus.module.contact.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** A department of the organization's tree: its path, its sub-departments and its employees, from the server. */
@RunWith(RobolectricTestRunner.class)
public class ShowDepartmentActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.orgs.add("org1", "Org One", "d1");
        server.users.add("d1u", "ann", "Ann", "d1");
        server.users.add("d2u", "bob", "Bob", "d1");
        server.users.add("d3u", "cid", "Cid", "d1");
        // Parent -1 makes R&D a top-level department, and it is the only node the root test finds.
        server.contacts.addDepartment("org1", "rd", "R&D", "-1");
        server.contacts.addDepartment("org1", "app", "Apps", "rd");
        server.contacts.addDepartment("org1", "web", "Web", "rd");
        // Ann sits directly at the root, Bob in R&D and Cid only in Web, so R&D lists one employee
        // and Apps lists none.
        server.contacts.place("org1", "d1u", "-1");
        server.contacts.place("org1", "d2u", "rd");
        server.contacts.place("org1", "d3u", "web");
        LoginUserInfo.getInstance().setLoginToken(RuntimeEnvironment.getApplication(), server.signIn("d1u"), null, "d1u", "d1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Activity open(Department department) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ShowDepartmentActivity.class).putExtra("KEY_DEPARTMENT", department);
        // setup() runs create, start and resume, so the screen has begun its server requests by
        // the time this returns.
        return Robolectric.buildActivity(ShowDepartmentActivity.class, intent).setup().get();
    }

    private static Department department(String id, String path, String names) {
        Department department = new Department();
        department.id = id;
        department.orgCode = "org1";
        department.domainId = "d1";
        // Takes the last segment of a slash-ended name path. For "/Org One/R&D/", the search for
        // '/' starts at length-2, skipping the trailing slash, and finds the slash before R&D, so
        // the name is "R&D".
        department.name = names.substring(names.lastIndexOf('/', names.length() - 2) + 1, names.length() - 1);
        department.path = path;
        department.fullNamePath = names;
        return department;
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Without a measure and layout pass the RecyclerView creates no row views, and
        // findViewByPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void aDepartmentShowsItsPathSubDepartmentsAndEmployeesAndOpensThem() throws Exception {
        Activity activity = open(department("rd", "/org1/rd/", "/Org One/R&D/"));
        RecyclerView nodes = activity.findViewById(R.id.department_nodes);
        RecyclerView employees = activity.findViewById(R.id.department_employees);
        // Sub-departments arrive asynchronously. Two nodes, Apps and Web, mean that the server's
        // answer is shown.
        waitFor(() -> 2 == nodes.getAdapter().getItemCount());

        HorizontalListView path = activity.findViewById(R.id.department_path_list);
        // The path has one entry per segment of fullNamePath: Org One, then R&D.
        assertEquals(2, path.getAdapter().getCount());
        assertEquals("Org One", ((DepartmentPath) path.getAdapter().getItem(0)).name);
        assertEquals("R&D", ((DepartmentPath) path.getAdapter().getItem(1)).name);
        // Only Bob is placed directly in R&D. Cid, in Web below it, is not counted.
        assertEquals(1, employees.getAdapter().getItemCount());

        laidOut(activity, R.id.department_nodes);
        View apps = nodes.getLayoutManager().findViewByPosition(0);
        assertEquals("Apps", ((TextView) apps.findViewById(R.id.department_node_name)).getText().toString());
        nodes.getLayoutManager().findViewByPosition(1).performClick();
        Intent child = shadowOf(activity).getNextStartedActivity();
        Department web = child.getParcelableExtra("KEY_DEPARTMENT");
        assertEquals("web", web.id);
        // The child's id path and name path are the parent's, with the child's id and name
        // appended.
        assertEquals("/org1/rd/web/", web.path);
        assertEquals("/Org One/R&D/Web/", web.fullNamePath);

        laidOut(activity, R.id.department_employees);
        View bob = employees.getLayoutManager().findViewByPosition(0);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.contact_list_item_title)).getText().toString());
        bob.performClick();
        // The employee card starts only after some asynchronous work, so the test waits, unlike
        // after the node tap.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent card = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("d2u", ((User) card.getParcelableExtra(PersonalInfoActivity.DATA_USER)).userId);
    }

    @Test
    public void theRootListsTheTopDepartmentsAndAnEmptyDepartmentSaysSo() throws Exception {
        Activity root = open(department("-1", "/org1/", "/Org One/"));
        RecyclerView nodes = root.findViewById(R.id.department_nodes);
        waitFor(() -> 1 == nodes.getAdapter().getItemCount());
        // The root shows R&D as its only top department and Ann as its only direct employee.
        assertEquals(1, ((RecyclerView) root.findViewById(R.id.department_employees)).getAdapter().getItemCount());

        Activity apps = open(department("app", "/org1/rd/app/", "/Org One/R&D/Apps/"));
        View empty = apps.findViewById(R.id.department_empty);
        // Apps has neither sub-departments nor employees, so the empty view turns visible and no
        // screen is started.
        waitFor(() -> View.VISIBLE == empty.getVisibility());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNull(shadowOf(apps).getNextStartedActivity());
    }
}
