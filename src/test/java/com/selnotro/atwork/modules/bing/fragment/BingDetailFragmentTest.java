package com.selnotro.atwork.modules.bing.fragment;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView;
import com.selnotro.atwork.modules.file.activity.FileSelectActivity;
import com.selnotro.atwork.oct.R;
import com.velbevan.db.service.dao.BingMessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The bing detail screen: u1 sent u2 a bing, u2 opens it and replies. */
@RunWith(RobolectricTestRunner.class)
public class BingDetailFragmentTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Context context;
    private FragmentActivity activity;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u2"), "refresh", "u2", AtworkConfig.DOMAIN_ID);
        BingTextMessage bing = new BingTextMessage();
        bing.deliveryId = "m-bing1";
        bing.mBingId = "bing1";
        bing.from = "u1";
        bing.mFromDomain = AtworkConfig.DOMAIN_ID;
        bing.to = "u2";
        bing.mContent = "Lunch at noon";
        bing.deliveryTime = System.currentTimeMillis();
        bing.mMemberIds.add("u2");
        BingMessageDao.getInstance().saveMessage(context, bing);
    }

    @After
    public void closeScreen() {
        // The screen's receivers live on LocalBroadcastManager until it is destroyed.
        if (null != activity) {
            activity.getSupportFragmentManager().beginTransaction()
                    .remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNowAllowingStateLoss();
        }
        server.stop();
    }

    private BingDetailFragment open(String roomId) {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        BingDetailFragment fragment = new BingDetailFragment();
        Bundle args = new Bundle();
        args.putString("DATA_BING_ROOM_ID", roomId);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void aTextReplyJoinsTheBing() {
        BingDetailFragment fragment = open("bing1");
        ChatDetailInputView input = fragment.requireView().findViewById(R.id.chat_detail_input_include);
        EditText text = fragment.requireView().findViewById(R.id.et_chat_input);

        text.setText("On my way");
        input.getChildAt(input.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", text.getText().toString());
        ChatPostMessage reply = BingRoomManager.getInstance().findRoom(context, "bing1").replies.get(0);
        assertTrue(reply instanceof TextChatMessage);
        assertEquals("On my way", ((TextChatMessage) reply).text);
        assertEquals("bing1", reply.to);
        assertEquals("u2", reply.from);
    }

    @Test
    public void theMorePanelShowsTheBingsActionsAndFileOpensTheFilePicker() throws Exception {
        BingDetailFragment fragment = open("bing1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        ChatDetailInputView input = fragment.requireView().findViewById(R.id.chat_detail_input_include);
        for (int i = 0; i < input.getChildCount(); i++) {
            if (input.getChildAt(i) instanceof TextView && "More".contentEquals(((TextView) input.getChildAt(i)).getText())) {
                input.getChildAt(i).performClick();
            }
        }
        // The screen opens the panel 100 ms after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecyclerView grid = fragment.requireView().findViewById(R.id.rv_item_pager_chat_more);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_discussion_label_in_basic_info_area)).getText().toString());
        }
        assertEquals("[Photos, Camera, File, Dropbox, Docs]", labels.toString());
        grid.getChildAt(2).performClick();
        // The permission check answers from a background task.
        waitFor(() -> null != shadowOf(activity).peekNextStartedActivity());
        assertEquals(FileSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedFileThatIsGoneIsNotSent() throws Exception {
        BingDetailFragment fragment = open("bing1");
        FileData gone = new FileData();
        gone.title = "gone.pdf";
        gone.filePath = new File(context.getCacheDir(), "gone.pdf").getPath();
        ArrayList<FileData> files = new ArrayList<>();
        files.add(gone);

        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("GET_FILE_LIST_FLAG", files));
        waitFor(() -> null != ShadowToast.getLatestToast());

        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(context.getString(R.string.file_not_exists), tip.getText().toString());
        assertTrue(BingRoomManager.getInstance().findRoom(context, "bing1").replies.isEmpty());
    }

    @Test
    public void anUnknownBingClosesTheScreen() {
        open("gone");

        assertTrue(activity.isFinishing());
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_desc);
        assertEquals(context.getString(R.string.message_expired), tip.getText().toString());
    }
}
