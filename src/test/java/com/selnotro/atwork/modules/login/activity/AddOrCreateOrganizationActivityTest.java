/*
 * Signs in against a local server and drives the screen that either creates an organisation or
 * finds one to join, chosen by its ACTION_TYPE extra. search fills in the real name and the
 * organisation name or code, then presses done. What follows is read from alert dialogs, from the
 * activity the screen starts, and from the server's own record of organisations and members.
 * Creating asks for confirmation, makes the organisation with the app's domain and the user as
 * member, and opens its manage page in WebViewActivity. Joining opens AddCompanyActivity, whose
 * button adds the member and opens MainActivity, while an unknown name gets a dialog and nothing
 * starts.
 */
package com.selnotro.atwork.modules.login.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.feature.login.api.AuthApi;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.login.callback.DeviceAuthLoginCallback;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** Creating an organisation (its manage page opens), and finding one by its code and joining it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddOrCreateOrganizationActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        server.login.addAccount("alice", "s3cret", "Alice");
        // The login callbacks are left empty; success is seen through LoginUserInfo instead.
        new AuthApi(app).login("alice", "s3cret", "", "device-1", new DeviceAuthLoginCallback() {
            @Override
            public void onDeviceNeedAuth(LoginDeviceNeedAuthResult result) {
            }

            @Override
            public void onVerifyResult(String phone, boolean success) {
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
            }
        });
        // Login finishes asynchronously, and the tests need the signed-in user in place before
        // they open the screen.
        waitFor(() -> LoginUserInfo.getInstance().isLogin(app));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The organisation screen as the main screen's "join" and "create" entries open it. */
    private Activity search(String actionType, String name) {
        // actionType is ACTION_CREATE_TYPE or ACTION_ADD_TYPE; with the add type, name may be an
        // organisation code.
        Intent intent = new Intent(app, AddOrCreateOrganizationActivity.class).putExtra("ACTION_TYPE", actionType);
        Activity screen = Robolectric.buildActivity(AddOrCreateOrganizationActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_real_name)).setText("Alice");
        ((EditText) screen.findViewById(R.id.et_organization_name)).setText(name);
        screen.findViewById(R.id.tv_done).performClick();
        return screen;
    }

    /**
     * Waits for an alert and checks its title, then returns it so a test can press its buttons.
     */
    private static Dialog shownDialog(String title) throws InterruptedException {
        waitFor(() -> alert() != null);
        Dialog dialog = alert();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_tittle)).getText().toString());
        return dialog;
    }

    private static Dialog alert() {
        // The first showing AtworkAlertDialog is taken; other kinds of shown dialog are skipped,
        // as are dismissed ones.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AtworkAlertDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewNameIsCreatedAndItsManagePageOpens() throws Exception {
        Activity screen = search("ACTION_CREATE_TYPE", "Bergwerk AG");
        Dialog sure = shownDialog(app.getString(R.string.make_sure_company_name));
        // The confirmation quotes the typed name.
        assertEquals("Create Bergwerk AG, now?", ((TextView) sure.findViewById(R.id.tv_content)).getText().toString());
        // tv_bright_color confirms, and the organisation is made only after this click.
        sure.findViewById(R.id.tv_bright_color).performClick();

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        JsonObject made = server.orgs.search("Bergwerk AG").get(0);
        // The server numbers new organisations, so the first one is org-1.
        assertEquals("org-1", made.get("org_code").getAsString());
        assertEquals(AtworkConfig.DOMAIN_ID, made.get("domain_id").getAsString());
        // The creator is added as a member under the user id u-alice.
        assertTrue(server.orgs.isMember("org-1", "u-alice"));
        // The manage page shows the organisation and its member.
        String url = ((WebViewControlAction) opened.getParcelableExtra("DATA_WEBVIEW_CONTROL_ACTION")).getUrl();
        // Fetches the manage page's url directly and keeps only what lies inside the body, to
        // compare its content.
        assertEquals("<h3>Bergwerk AG</h3><p>org-1</p><ul><li>Alice</li></ul>",
                HttpClient2.getInstance().getHttp(url).responseText.replaceAll(".*<body>|</body>.*", ""));
    }

    @Test
    public void anOrganisationFoundByItsCodeIsShownAndJoined() throws Exception {
        // Seeded with its own code, so the search below finds it by code rather than by name.
        server.orgs.add("hx-204", "Bergwerk AG", "d1");
        Activity screen = search("ACTION_ADD_TYPE", "hx-204");

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The started intent is replayed into a new AddCompanyActivity, because Robolectric
        // records started activities without launching them.
        Activity join = Robolectric.buildActivity(AddCompanyActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Bergwerk AG", ((TextView) join.findViewById(R.id.tv_company_name)).getText().toString());
        TextView members = join.findViewById(R.id.tv_member);
        // The member count loads after the screen opens, so the test waits for it; the seeded
        // organisation has no members.
        waitFor(() -> "0 members".equals(members.getText().toString()));

        join.findViewById(R.id.tv_into_main).performClick();
        waitFor(() -> shadowOf(join).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
        // The membership is made by the tv_into_main click.
        assertTrue(server.orgs.isMember("hx-204", "u-alice"));
    }

    @Test
    public void joiningAnUnknownNameSaysNoneWasFound() throws Exception {
        Activity screen = search("ACTION_ADD_TYPE", "Nowhere");
        shownDialog(app.getString(R.string.no_find_company));
        // Null means the screen started no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
