/*
 * Seeds the stored apps and the current organisation, then opens AppListActivity. The list must
 * show only the ServeNo app of the two saved, under the My service accounts title, and a tap on
 * that row must start ChatDetailActivity for it. app builds an Access app in org1 and domain d1,
 * titled "title " plus its id. The list is read only after waitFor sees a non-empty adapter,
 * because it may fill after setup returns. After the tap, the chat session for the app must exist
 * and carry org1.
 */
package com.selnotro.atwork.modules.app.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppKind;
import com.selnotro.atwork.infrastructure.model.app.appEnum.AppType;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.app.activity.AppListActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.AppDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The service accounts screen: the current org's service accounts, a tap opens the chat with one. */
@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static App app(String id, AppKind kind) {
        App app = new App();
        app.appId = id;
        app.orgId = "org1";
        app.domainId = "d1";
        app.title = "title " + id;
        app.appKind = kind;
        app.appType = AppType.Access;
        return app;
    }

    @Test
    public void listsTheOrgsServiceAccountsAndATapOpensItsChat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The preference file name and key are written directly, so renaming either in the app
        // breaks this setup. apply is enough, because later reads in the same process see the
        // in-memory value.
        context.getSharedPreferences("personal_share_info", Context.MODE_PRIVATE).edit().putString("current_org", "org1").apply();
        // Both apps belong to org1, so a single row shows that the list filters by kind rather
        // than by organisation.
        AppDao.getInstance().saveApps(Arrays.asList(app("news", AppKind.ServeNo), app("web", AppKind.LightApp)));

        Activity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rw_app);
        waitFor(() -> null != list.getAdapter() && list.getAdapter().getItemCount() != 0);
        assertEquals("My service accounts", ((TextView) activity.findViewById(R.id.title_bar_common_title)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs; the 480 by 800 layout that follows creates the
        // row views read below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("title news", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The Identifier extra carries the app id, news.
        assertEquals("news", chat.getStringExtra("Identifier"));
        // The session is looked up synchronously by the app id with a null second argument, and
        // its orgCode must be org1, the app's orgId.
        Session session = ChatSessionManager.getInstance().getSessionByIdSync("news", null);
        assertEquals("org1", session.orgCode);
    }
}
