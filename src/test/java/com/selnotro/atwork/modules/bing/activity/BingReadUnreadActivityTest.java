package com.selnotro.atwork.modules.bing.activity;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.modules.bing.fragment.BingReadUnreadFragment;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.BingMessageDao;
import com.w6s.AppContextHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The receivers of a bing, split into those who confirmed it and those who did not. */
@RunWith(RobolectricTestRunner.class)
public class BingReadUnreadActivityTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void receiversAreSplitByConfirmation() throws Exception {
        BingTextMessage bing = new BingTextMessage();
        bing.deliveryId = "m1";
        bing.deliveryTime = System.currentTimeMillis();
        bing.from = "u1";
        bing.mFromDomain = "d1";
        bing.mBingId = "b1";
        bing.mContent = "meet at 3";
        bing.mMemberIds = Arrays.asList("u2", "u3", "u4");
        bing.mConfirmedIds = Collections.singletonList("u3");
        BingMessageDao.getInstance().saveMessage(AppContextHolder.getContext(), bing);
        // The rooms an earlier test's screens read stay held (by id) until a list reads them all again.
        ((Map<?, ?>) ReflectionHelpers.getField(BingRoomManager.getInstance(), "rooms")).clear();

        BingReadUnreadActivity activity = Robolectric.buildActivity(BingReadUnreadActivity.class,
                BingReadUnreadActivity.getStartIntent(AppContextHolder.getContext(), "b1", BingReadUnreadFragment.ReadOrUnread.Unread))
                .setup().get();
        TextView read = activity.findViewById(R.id.tv_read);
        RecyclerView list = activity.findViewById(R.id.rv_contact_list);
        waitFor(() -> read.getText().length() != 0);
        assertEquals("Confirmed (1)", read.getText().toString());
        assertEquals("Not confirmed (2)", ((TextView) activity.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        read.performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
