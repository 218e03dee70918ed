package com.prirator.addmember;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prirator.model.CheckRole;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;
import server.DocEndpoints;

/** A doc's members (the assist-member item of its more menu): each member with the role its acl gives. */
@RunWith(RobolectricTestRunner.class)
public class DocRoleViewsFragmentTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(context, token);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDocsMembersAreListedWithTheirRoles() throws Exception {
        String volumeId = server.docs.addVolume("org1", "custom", "Design", "u1");
        server.docs.addMember(volumeId, "u2", DocEndpoints.READ);
        JsonObject item = server.docs.addItem(volumeId, "", "plan.pdf", "file", 10, "u1");
        CheckRole checkRole = new CheckRole();
        checkRole.itemId = item.get("id").getAsString();
        checkRole.volumeId = volumeId;
        checkRole.volumeType = "custom";
        checkRole.checkType = "CheckDocRole";

        Activity members = Robolectric.buildActivity(DocRoleViewsActivity.class, new Intent()
                .putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole).putExtra("INTENT_SHOW_EXPAND", true)).setup().get();
        RecyclerView list = members.findViewById(R.id.rv_role_views);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getChildCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(2, list.getAdapter().getItemCount());
        String roles = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            roles += ((TextView) list.getChildAt(i).findViewById(R.id.tv_role_name)).getText() + ";";
        }
        assertEquals("Owner;Viewer;", roles);
    }
}
