package com.prirator.ui.protal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prirator.api.request.DocRequest;
import com.prirator.docops.DocItemActions;
import com.prirator.model.DocShower;
import com.selnotro.atwork.api.sdk.employee.EmployeeApi;
import com.selnotro.atwork.datasync.OrganizationService;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.OrgApplyManager;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocMigrateActivity;
import com.velbevan.workplus.module.docs_center.activity.DocRecentUseActivity;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** The docs center's recent and favorite lists, the recent-use page, and moving one's own docs into another org. */
@RunWith(RobolectricTestRunner.class)
public class DocCollectionsTest {

    private AppServer server;
    private Context context;
    private String volumeId;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        server.orgs.add("org1", "Org One", "d1");
        server.orgs.add("org2", "Org Two", "d1");
        server.users.add("u1", "ann", "Ann", "d1");
        server.contacts.place("org1", "u1", "-1");
        server.contacts.place("org2", "u1", "-1");
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        volumeId = server.docs.addVolume("org1", "employee", "My docs", "u1");
        // The user's employee record in org1, fetched as the docs center's listener does.
        List<Employee> found = new ArrayList<>();
        EmployeeManager.getInstance().queryEmployee(context, "u1", "org1", new EmployeeApi.EmployeeCallback2() {
            @Override
            public void onEmployeeLoaded(Employee employee) {
                found.add(employee);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        waitFor(() -> !found.isEmpty());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The names of the docs a list shows. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() instanceof BaseRecyclerAdapter) {
            for (Object shown : ((BaseRecyclerAdapter<?, ?>) list.getAdapter()).getData()) {
                names.add(((DocShower) shown).getName());
            }
        }
        return names;
    }

    @Test
    public void aDocOpenedAndOneStarredShowInTheRecentTabAndTheRecentPage() throws Exception {
        JsonObject plan = server.docs.addItem(volumeId, "", "plan.pdf", "file", 100, "u1");
        JsonObject budget = server.docs.addItem(volumeId, "", "budget.xlsx", "file", 200, "u1");
        Activity first = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening a doc records it as recently used; the more menu's star makes a favorite.
        DocRequest request = new DocRequest.DocRequestBuilder(first).setVolumeId(volumeId).setVolumeType("employee").setOwnerCode("org1").build();
        DocItemActions.INSTANCE.addRecentDoc(LifecycleOwnerKt.getLifecycleScope((DocsCenterActivity) first), request, plan.get("id").getAsString());
        DocRequest star = new DocRequest.DocRequestBuilder(first).setItemId(budget.get("id").getAsString()).build();
        DocItemActions.INSTANCE.addDocToFavorite(LifecycleOwnerKt.getLifecycleScope((DocsCenterActivity) first), star);
        waitFor(() -> server.docs.collections.getOrDefault("u1", List.of()).size() == 2);

        Activity docs = Robolectric.buildActivity(DocsCenterActivity.class).setup().get();
        RecyclerView favorites = docs.findViewById(R.id.rv_favorite);
        RecyclerView recent = docs.findViewById(R.id.rv_recent_use);
        waitFor(() -> names(recent).equals(List.of("plan.pdf")) && names(favorites).equals(List.of("budget.xlsx")));
        assertEquals(List.of("plan.pdf"), names(recent));
        assertEquals(List.of("budget.xlsx"), names(favorites));

        Activity page = Robolectric.buildActivity(DocRecentUseActivity.class).setup().get();
        RecyclerView used = page.findViewById(R.id.rv_my_doc);
        waitFor(() -> names(used).equals(List.of("plan.pdf")));
        assertEquals(List.of("plan.pdf"), names(used));
    }

    @Test
    public void movingOnesDocsIntoAnotherOrg() throws Exception {
        OrgApplyManager.getInstance().syncOrgApplies(context);
        waitFor(() -> OrganizationService.getInstance().loadOrganizationsWithNames(context).size() == 2);
        Activity migrate = Robolectric.buildActivity(DocMigrateActivity.class).setup().get();
        RecyclerView orgs = migrate.findViewById(R.id.rv_org_list);
        waitFor(() -> orgs.getChildCount() == 2);
        int second = "org2".equals(OrganizationService.getInstance().loadOrganizationsWithNames(context).get(1).orgCode) ? 1 : 0;
        orgs.getChildAt(second).performClick();
        ((TextView) migrate.findViewById(R.id.tv_start_doc_migrate)).performClick();
        waitFor(() -> "org2".equals(server.docs.volumes.get(volumeId).get("owner_code").getAsString()) && migrate.isFinishing());
        assertEquals("org2", server.docs.volumes.get(volumeId).get("owner_code").getAsString());
        assertTrue(migrate.isFinishing());
    }
}
