package com.selnotro.atwork.modules.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.activity.SearchChatMediaActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.ChatMessageDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's pictures and videos, the latest first, leaving out its other messages; one tapped opens the chat at it. */
@RunWith(RobolectricTestRunner.class)
public class SearchChatMediaFragmentTest {

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, "t1", "r1", "u1", "d1");
        ChatSessionManager.getInstance().putSession(new Session("u2", "d1", SessionType.User));
        store(new ImageChatMessage(), "m1", 100);
        store(new TextChatMessage(), "m2", 200);
        store(new MicroVideoChatMessage(), "m3", 300);
        store(new ImageChatMessage(), "m4", 400);
    }

    private void store(ChatPostMessage message, String id, long time) {
        message.deliveryId = id;
        message.from = "u2";
        message.to = "u1";
        message.deliveryTime = time;
        ChatMessageDao.getInstance().saveMessage(context, message);
    }

    @Test
    public void showsThePicturesAndVideosLatestFirstAndATapOpensTheChatAtOne() throws Exception {
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        SearchChatMediaActivity.Companion.launch(chat, "u2");
        SearchChatMediaActivity activity = Robolectric.buildActivity(SearchChatMediaActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView grid = activity.findViewById(R.id.search_chat_media_list);
        for (int i = 0; i < 150 && 3 != grid.getChildCount(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.search_chat_media_video).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.search_chat_media_video).getVisibility());

        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m3", opened.getStringExtra("MessageId"));
    }
}
