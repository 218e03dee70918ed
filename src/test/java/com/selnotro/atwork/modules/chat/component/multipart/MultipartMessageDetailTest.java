/*
 * Runs end-to-end tests of the multipart detail screen against a local AppServer: before each test
 * the server starts, the API URL points at it and user u1 signs in, and after each test it stops.
 * One test builds a quote, a meeting template and a text from u2, uploads them as one multipart,
 * waits for the returned file id, then opens MultiPartDetailActivity with a multipart that carries
 * only that id. Each row is bound by hand to check its view class and texts. The other test opens
 * the screen for an id the server does not hold and expects no adapter.
 */
package com.selnotro.atwork.modules.chat.component.multipart;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.audio.voice.recorder.MultipartMessageHelper;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity;
import com.selnotro.atwork.modules.chat.component.multipart.item.reference.MultipartMessageDetaiReferenceTextView;
import com.selnotro.atwork.modules.chat.component.multipart.item.template.MultipartMessageDetailTemplateView;
import com.selnotro.atwork.oct.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * A chat history forwarded as one message (multipart): the sender's messages go to the media center
 * as a file, and the detail screen shows them from it, each in the detail view of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipartMessageDetailTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Application context;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        // Signs in as u1 in domain d1 with the token the server issued, so later requests to it
        // carry that login.
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Fills in sender u2, receiver u3 (a user chat in d1), a delivered status, the time and the
     * display name, then returns the same object typed as its subtype so it can wrap a constructor
     * call.
     */
    private static <T extends ChatPostMessage> T from(T message, String id, String name, long time) {
        message.deliveryId = id;
        message.from = "u2";
        message.mFromDomain = "d1";
        message.to = "u3";
        message.mToDomain = "d1";
        message.mToType = ParticipantType.User;
        message.deliveryTime = time;
        message.chatStatus = ChatStatus.Sended;
        message.mMyName = name;
        return message;
    }

    /**
     * Throws if the id is absent or the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The detail screen of a received multipart whose file is the given messages; its list. */
    private RecyclerView open(String fileId) throws InterruptedException {
        MultipartChatMessage multipart = new MultipartChatMessage();
        // The delivery id is derived from the file id, e.g. "mp-missing".
        multipart.deliveryId = "mp-" + fileId;
        multipart.mFileId = fileId;
        multipart.mTitle = "Chat history of u2 and u3";
        // The multipart gets no message list here, so any rows the screen shows must come from the
        // file loaded by mFileId.
        MultiPartDetailActivity screen = Robolectric.buildActivity(MultiPartDetailActivity.class,
                MultiPartDetailActivity.getIntent(context, multipart, "", new Session("u2", "d1", SessionType.User))).setup().get();
        // May be null if the screen holds no RecyclerView.
        return findList(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order; returns the first RecyclerView met, or null when there is
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder straight through the adapter, so a row can be inspected
        // without the list laying it out; each call builds a new view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aForwardedHistoryShowsEachMessageInTheDetailViewOfItsKind() throws Exception {
        TextChatMessage quoted = from(new TextChatMessage(), "t0", "User Three", 500);
        quoted.text = "lunch at noon?";
        // The quote wraps the quoted text (time 500) with its reply text.
        ReferenceMessage quote = from(ReferenceMessage.newReferenceMessage(quoted, "yes, see you"), "q1", "User Two", 1000);
        MeetingTemplateMessage template = from(new MeetingTemplateMessage(), "tp2", "Meeting bot", 2000);
        template.title = "Meeting started";
        template.templateContents = MeetingTemplateMessage.meetingTemplateContents();
        template.templateDatas = MeetingTemplateMessage.meetingTemplateDataList("Weekly", "123");
        // Styles only the second template data entry, index 1.
        template.templateDatas.get(1).fontSize = "16";
        template.templateDatas.get(1).textStyle = "bold";
        TextChatMessage text = from(new TextChatMessage(), "t3", "User Two", 3000);
        text.text = "thanks";
        List<ChatPostMessage> messages = new ArrayList<>();
        // Added as text (3000), quote (1000), template (2000), yet rows 0 to 2 are expected as
        // quote, template, text, which is ascending deliveryTime order.
        messages.add(text);
        messages.add(quote);
        messages.add(template);
        MultipartChatMessage forwarded = new MultipartChatMessage();
        forwarded.deliveryId = "mp1";
        forwarded.mMsgList = messages;
        // Array cell so the callback can write it; it stays null until a callback runs, and a
        // failure writes "" so the wait below also ends on failure.
        String[] fileId = new String[1];
        MultipartMessageHelper.uploadMultipart(context, forwarded, new Session("u3", "d1", SessionType.User), new MultipartMessageHelper.MultipartUploadCallback() {
            @Override
            public void onSuccess(MultipartChatMessage multipart) {
                fileId[0] = multipart.mFileId;
            }

            @Override
            public void onFailure(int code, String error) {
                fileId[0] = "";
            }
        });
        // Waits until one of the callbacks has set the id.
        waitFor(() -> null != fileId[0]);

        RecyclerView list = open(fileId[0]);
        // The adapter is expected only after the messages load, so the test waits for it.
        waitFor(() -> null != list.getAdapter());

        assertEquals(3, list.getAdapter().getItemCount());
        View quoteRow = row(list, 0);
        assertTrue(quoteRow instanceof MultipartMessageDetaiReferenceTextView);
        assertEquals(quote.mMyName, text(quoteRow, R.id.tv_name));
        assertEquals("yes, see you", text(quoteRow, R.id.tvReply));
        assertEquals("lunch at noon?", text(quoteRow, R.id.tvContent));
        View templateRow = row(list, 1);
        assertTrue(templateRow instanceof MultipartMessageDetailTemplateView);
        MultipartMessageDetailTemplateView templateView = (MultipartMessageDetailTemplateView) templateRow;
        // In the template content view, child 1 shows the first data value and child 2 the second
        // data entry built from "123".
        assertEquals("Meeting started", templateView.getContentView().getTitleView().getText().toString());
        assertEquals("Weekly", ((TextView) templateView.getContentView().getChildAt(1)).getText().toString());
        assertEquals("会议号: 123", ((TextView) templateView.getContentView().getChildAt(2)).getText().toString());
        View textRow = row(list, 2);
        // The text row's content frame holds its text view as first child.
        assertEquals("thanks", ((TextView) ((android.view.ViewGroup) textRow.findViewById(R.id.fl_content)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aHistoryTheMediaCenterDoesNotHoldShowsNoMessages() throws Exception {
        RecyclerView list = open("missing");
        // Nothing is expected to change, so there is no condition to wait on; the sleep and idle
        // give any response and posted work time to run before checking that no adapter was set.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(list.getAdapter());
    }
}
