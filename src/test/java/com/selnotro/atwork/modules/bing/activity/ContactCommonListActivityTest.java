package com.selnotro.atwork.modules.bing.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.oct.R;
import com.velbevan.cache.UserCache;
import com.velbevan.db.service.dao.BingMessageDao;
import com.velbevan.db.service.dao.UserDbService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * A bing's members listed by name; in SELECT mode the ones picked (never the signed-in user, the
 * sender included) go back to the bing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactCommonListActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private static void keepUser(String id, String name) {
        User user = new User();
        user.userId = id;
        user.domainId = "d1";
        user.name = name;
        UserDbService.getInstance().saveUser(user);
        // not the record an earlier test left held under the same id
        UserCache.getInstance().removeUser(id);
    }

    /** u1's bing to the members, kept on this device. */
    private static void keepBing(Context context, String deliveryId, String bingId, String... memberIds) {
        BingTextMessage bing = new BingTextMessage();
        bing.deliveryId = deliveryId;
        bing.deliveryTime = System.currentTimeMillis();
        bing.from = "u1";
        bing.mFromDomain = "d1";
        bing.mBingId = bingId;
        bing.mMemberIds = Arrays.asList(memberIds);
        BingMessageDao.getInstance().saveMessage(context, bing);
    }

    private static RecyclerView shownList(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_contact_list);
        waitFor(() -> list.getAdapter().getItemCount() != 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void membersAreListedAndThePickedOnesGoBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "token", null, "u2", "d1");
        keepUser("u1", "Ann");
        keepUser("u2", "Bob");
        keepUser("u3", "Cid");
        keepBing(context, "m1", "b1", "u2", "u3");

        Activity shown = Robolectric.buildActivity(ContactCommonListActivity.class, ContactCommonListActivity.getStartIntent(context,
                ContactCommonListViewMode.SHOW, ParticipantType.Bing, "b1", "d1")).setup().get();
        RecyclerView members = shownList(shown);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) members.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // picking: the sender joins the list, the signed-in user leaves it
        Activity picking = Robolectric.buildActivity(ContactCommonListActivity.class, ContactCommonListActivity.getStartIntent(context,
                ContactCommonListViewMode.SELECT, ParticipantType.Bing, "b1", "d1")).setup().get();
        RecyclerView candidates = shownList(picking);
        assertEquals(2, candidates.getAdapter().getItemCount());
        candidates.getChildAt(0).performClick();
        picking.findViewById(R.id.tv_sure).performClick();
        assertTrue(picking.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picking).getResultCode());
        List<ShowListItem> picked = UserListCache.getShowListItems();
        assertEquals(1, picked.size());
    }

    @Test
    public void aShorterQueryBringsBackTheMembersItMatches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "token", null, "u2", "d1");
        keepUser("u1", "Ivan");
        keepUser("u2", "Bob");
        keepUser("u3", "Hans");
        keepUser("u4", "Dana");
        keepBing(context, "m2", "b2", "u2", "u3", "u4");

        Activity picking = Robolectric.buildActivity(ContactCommonListActivity.class, ContactCommonListActivity.getStartIntent(context,
                ContactCommonListViewMode.SELECT, ParticipantType.Bing, "b2", "d1")).setup().get();
        RecyclerView candidates = shownList(picking);
        assertEquals(3, candidates.getAdapter().getItemCount());
        EditText query = picking.findViewById(R.id.et_search_content);
        query.setText("ans");
        assertEquals(1, candidates.getAdapter().getItemCount());
        query.setText("an");
        assertEquals(3, candidates.getAdapter().getItemCount());
    }
}
