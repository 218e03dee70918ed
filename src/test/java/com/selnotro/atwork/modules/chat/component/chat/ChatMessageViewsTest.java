/*
 * Fills the message cache for the chat with u2 with messages of many kinds, opens the chat and
 * checks which row view each message is shown through and what it shows. between sets each
 * message's sender, receiver, domain, time and sent status, and openChat makes and binds one row
 * per message through the chat list's own adapter. A message from u1 to u2 is shown in a
 * right-hand view and one from u2 to u1 in a left-hand view. A local AppServer takes the messages
 * the tests send or resend and the schedule answers they give.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeGrabNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.ChatStatus;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ScheduleItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleInviteItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.RightScheduleShareChatItemView;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.infrastructure.model.chat.RedEnvelopeRollbackNoticeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.CalendarTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoFileChatDetailItemView;
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoImageChatItemView;
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItemView;
import com.selnotro.atwork.modules.chat.component.chat.reference.*;
import com.selnotro.atwork.modules.chat.component.chat.template.LeftMeetingTemplateItemView;
import com.selnotro.atwork.modules.chat.component.chat.template.RightMeetingTemplateItemView;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.cache.ChatMessageCache;
import com.velbevan.workplus.module.sticker.activity.StickerViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/**
 * The chat with u2 holds messages of several kinds; each shows in the chat through the view of its
 * kind (MessageViewTypes), and a kind with no view of its own shows as a plain row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageViewsTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private AppServer server;
    private Application context;
    private ServiceController<ImSocketService> connection;

    @Before
    public void signIn() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ChatSessionManager.getInstance().replaceSessions(new ArrayList<>());
        ChatMessageCache.getInstance().clear();
        server = AppServer.start();
        AtworkConfig.API_URL = server.url();
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u1"), null, "u1", "d1");
        // A session with u2 must exist before the chat screen is opened on it.
        ChatSessionManager.getInstance().saveSessionAndRebuild(new Session("u2", "d1", SessionType.User));
    }

    @After
    public void stop() {
        // The connection is only created inside openChat, so a test that fails before then leaves
        // it null.
        if (null != connection) {
            connection.destroy();
        }
        server.stop();
    }

    /**
     * Returns the same message it was given, so a message can be made and set up in one
     * expression; its status is Sended so no fail marker shows unless a test sets another.
     */
    private static <T extends ChatPostMessage> T between(T message, String id, String from, String to, long time) {
        message.deliveryId = id;
        message.from = from;
        message.mFromDomain = "d1";
        message.to = to;
        message.mToDomain = "d1";
        message.mToType = ParticipantType.User;
        message.deliveryTime = time;
        message.chatStatus = ChatStatus.Sended;
        return message;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows of the chat with u2, opened on what it holds, each made and bound as the chat's list does. */
    private List<View> openChat(List<ChatPostMessage> held) throws InterruptedException {
        // Messages are placed in the cache before the chat screen is built, so the chat opens on
        // them without any server traffic.
        ChatMessageCache.getInstance().putMessages("u2", held);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, ChatDetailActivity.createIntent(context, "u2")).setup().get();
        RecyclerView list = chat.findViewById(R.id.chat_detail_messages);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Loading happens after the screen is built, so the test waits until the adapter holds one
        // item per message.
        waitFor(() -> held.size() == adapter.getItemCount());
        // The chat asked for the socket service to start; it is built from that request and
        // started so sends and resends reach the server.
        Intent started = shadowOf(context).getNextStartedService();
        connection = Robolectric.buildService(ImSocketService.class, started).create();
        connection.startCommand(0, 1);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound directly from the adapter instead of being read from
            // the laid-out list, so every message gets a row even if it would not fit on the
            // screen; the row's view type picks its class.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    @Test
    public void eachMessageShowsThroughTheViewOfItsKind() throws Exception {
        List<ChatPostMessage> held = new ArrayList<>();
        ImageChatMessage image = between(new ImageChatMessage(), "m1", "u2", "u1", 1000);
        held.add(image);
        FileTransferChatMessage file = between(new FileTransferChatMessage(), "m2", "u1", "u2", 2000);
        file.name = "report.pdf";
        file.size = 2048;
        held.add(file);
        BingTextMessage bing = between(new BingTextMessage(), "m3", "u2", "u1", 3000);
        bing.mContent = "meet at three";
        held.add(bing);
        RedEnvelopeGrabNoticeChatMessage grabbed = between(new RedEnvelopeGrabNoticeChatMessage(), "m4", "u2", "u1", 4000);
        grabbed.mSessionShowTitle = "u2 took your red envelope";
        held.add(grabbed);
        // A reference message quotes the image above with its own reply text; sent by u1, it shows
        // as a right-hand quoted image.
        ReferenceMessage quote = between(ReferenceMessage.newReferenceMessage(image, "nice one"), "m5", "u1", "u2", 5000);
        held.add(quote);
        TextChatMessage text = between(new TextChatMessage(), "m6", "u2", "u1", 6000);
        text.text = "hello";
        held.add(text);

        List<View> messages = openChat(held);

        assertTrue(messages.get(0) instanceof LeftImageChatItemView);
        assertEquals(View.VISIBLE, messages.get(0).findViewById(R.id.chat_left_image_content).getVisibility());
        assertTrue(messages.get(1) instanceof RightFileChatDetailItemView);
        assertEquals("report.pdf", ((ChatFileItemView) messages.get(1).findViewById(R.id.chat_right_file_line)).tvFileName.getText().toString());
        assertTrue(messages.get(2) instanceof LeftBingTextChatItemView);
        assertEquals("meet at three", text(messages.get(2), R.id.tv_content));
        assertTrue(messages.get(3) instanceof RedEnvelopeNoticeChatItemView);
        assertEquals("u2 took your red envelope", text(messages.get(3), R.id.tv_notice));
        assertTrue(messages.get(4) instanceof RightReferencedImageMessageChatItemView);
        assertEquals("nice one", text(messages.get(4), R.id.tv_reply));
        // The plain text row is checked by its content only, not by its class.
        assertEquals("hello", text(messages.get(5), R.id.chat_message_content));
    }

    private static ShareChatMessage share(ShareChatMessage.ShareType type) {
        ShareChatMessage share = new ShareChatMessage();
        share.mShareType = type.toString();
        return share;
    }

    @Test
    public void theOtherKindsShowThroughTheirViewsToo() throws Exception {
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(between(new MicroVideoChatMessage(), "m1", "u2", "u1", 1000));
        held.add(between(new RedEnvelopeChatMessage(), "m2", "u1", "u2", 1001));
        held.add(between(new RedEnvelopeChatMessage(), "m3", "u2", "u1", 1002));
        RedEnvelopeRollbackNoticeChatMessage rollback = between(new RedEnvelopeRollbackNoticeChatMessage(), "m4", "u2", "u1", 1003);
        rollback.mConversationName = "User Two";
        held.add(rollback);
        BingTextMessage bing = between(new BingTextMessage(), "m5", "u1", "u2", 1004);
        bing.mContent = "call me";
        held.add(bing);
        held.add(between(new BingVoiceMessage(), "m6", "u1", "u2", 1005));
        held.add(between(new BingVoiceMessage(), "m7", "u2", "u1", 1006));
        AnnoFileTransferChatMessage annoFile = between(new AnnoFileTransferChatMessage(), "m8", "u1", "u2", 1007);
        annoFile.comment = "the plan";
        held.add(annoFile);
        AnnoImageChatMessage annoImage = between(new AnnoImageChatMessage(), "m9", "u1", "u2", 1008);
        annoImage.contentInfos.add(new ImageContentInfo());
        held.add(annoImage);
        held.add(between(new AnnoImageChatMessage(), "m10", "u2", "u1", 1009));
        CalendarTextMessage calendar = between(new CalendarTextMessage(), "m11", "u2", "u1", 1010);
        calendar.title = "Weekly";
        calendar.content = "moved to Friday";
        held.add(calendar);
        ChatPostMessage[] quoted = {new VoiceChatMessage(), new VoiceChatMessage(), new FileTransferChatMessage(), new AnnoFileTransferChatMessage(),
                share(ShareChatMessage.ShareType.Link), new MicroVideoChatMessage(), new MicroVideoChatMessage(), new MultipartChatMessage(),
                new StickerChatMessage(), share(ShareChatMessage.ShareType.Loc), new AnnoImageChatMessage(), new ImageChatMessage()};
        for (int i = 0; i < quoted.length; i++) {
            // Quotes 0 and 2 to 5 quote a message from u2 and are replied to by u1, so they show
            // on the right; the rest quote u1 and are replied to by u2, so they show on the left.
            // For i = 1 the voice quote comes from u1 and the reply from u2, giving
            // LeftReferencedVoiceMessageChatItemView.
            boolean sent = i == 0 || (i >= 2 && i <= 5);
            between(quoted[i], "q" + i, sent ? "u2" : "u1", sent ? "u1" : "u2", 1100 + i);
            held.add(between(ReferenceMessage.newReferenceMessage(quoted[i], "reply " + i), "r" + i, sent ? "u1" : "u2", sent ? "u2" : "u1", 1200 + i));
        }
        ImageChatMessage gif = between(new ImageChatMessage(), "q12", "u2", "u1", 1112);
        gif.isGif = true;
        // The gif quote is a reply by u1 and shows in the right-hand gif view, unlike the plain
        // image at quote 11.
        held.add(between(ReferenceMessage.newReferenceMessage(gif, "reply 12"), "r12", "u1", "u2", 1212));

        List<View> rows = openChat(held);

        Class<?>[] kinds = {LeftMicroVideoChatItemView.class, RightRedEnvelopeChatItemView.class, LeftRedEnvelopeChatItemView.class,
                RedEnvelopeRollbackNoticeView.class, RightBingTextChatItemView.class, RightBingVoiceChatItemView.class, LeftBingVoiceChatItemView.class,
                RightAnnoFileChatDetailItemView.class, RightAnnoImageChatItemView.class, LeftAnnoImageChatItemView.class, LeftCalendarTextItemView.class,
                RightReferencedVoiceMessageChatItemView.class, LeftReferencedVoiceMessageChatItemView.class, RightReferencedFileMessageChatItemView.class,
                RightReferencedAnnoFileMessageChatItemView.class, RightReferencedShareLinkMessageChatItemView.class,
                RightReferencedMicroVideoMessageChatItemView.class, LeftReferencedMicroVideoMessageChatItemView.class,
                LeftReferencedMultipartMessageChatItemView.class, LeftReferencedStickerMessageChatItemView.class,
                LeftReferencedLocationMessageChatItemView.class, LeftReferencedAnnoImageMessageChatItemView.class,
                LeftReferencedImageMessageChatItemView.class, RightReferencedGifMessageChatItemView.class};
        // Rows follow the order of held: eleven single messages, then quotes 0 to 11, then the gif
        // quote.
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], rows.get(i).getClass());
        }
        // The rollback notice names the conversation it was sent to, here User Two.
        assertEquals("Sent to User Two", text(rows.get(3), R.id.tv_source));
        assertEquals("call me", text(rows.get(4), R.id.tv_content));
        for (int i = 11; i < kinds.length; i++) {
            // Row i shows reply i − 11: row 14, for instance, shows reply 3.
            assertEquals("reply " + (i - 11), text(rows.get(i), R.id.tv_reply));
        }
    }

    /**
     * Builds a shared schedule with a summary, a place and an owner name; the type is
     * ScheduleInvite.
     */
    private static ShareChatMessage schedule(String summary, String location, String owner) {
        ShareChatMessage share = share(ShareChatMessage.ShareType.ScheduleInvite);
        share.mScheduleItem = new ScheduleItem();
        share.mScheduleItem.summary = summary;
        share.mScheduleItem.location = location;
        share.mScheduleItem.owner = new SchedulesOwnerData();
        share.mScheduleItem.owner.name = owner;
        return share;
    }

    @Test
    public void aSharedScheduleShowsItsSummaryPlaceAndOwnerInTheScheduleViews() throws Exception {
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(between(schedule("Review", "Room 4", "User One"), "m1", "u1", "u2", 1000));
        held.add(between(schedule("Lunch", "", "User Two"), "m2", "u2", "u1", 2000));

        List<View> rows = openChat(held);

        assertEquals(RightScheduleShareChatItemView.class, rows.get(0).getClass());
        assertEquals("日程：Review", text(rows.get(0), R.id.tvSummary));
        assertEquals("地点：Room 4", text(rows.get(0), R.id.tvLocation));
        // The owner's name shows as the player line.
        assertEquals("User One", text(rows.get(0), R.id.tvPlayer));
        assertEquals(LeftScheduleShareChatItemView.class, rows.get(1).getClass());
        assertEquals("日程：Lunch", text(rows.get(1), R.id.tvSummary));
        // The empty location hides the place line instead of showing an empty one.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.tvLocation).getVisibility());
        assertEquals("User Two", text(rows.get(1), R.id.tvPlayer));
    }

    private static int shownRes(View row, int id) {
        // Reads which drawable resource the icon was created from, to tell the highlighted answer
        // from the others.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aScheduleInviteShowsTheAnswerHeldAndSendsTheOneTapped() throws Exception {
        JsonObject calendar = new JsonObject();
        calendar.addProperty("name", "Work");
        JsonObject fields = new JsonObject();
        // The schedule is stored on the server in a calendar of u2, with u1 as a pending attendee,
        // so the invite can look up and change the held answer.
        fields.addProperty("calendar_id", server.calendar.addCalendar("u2", calendar).get("id").getAsString());
        JsonArray attendees = new JsonArray();
        JsonObject attendee = new JsonObject();
        attendee.addProperty("user_id", "u1");
        attendee.addProperty("status", "pending");
        attendees.add(attendee);
        fields.add("attendees", attendees);
        String scheduleId = server.calendar.addSchedule("u2", fields).get("id").getAsString();
        SchedulesInviteMessage invite = between(new SchedulesInviteMessage(), "m1", "u2", "u1", 1000);
        invite.scheduleId = scheduleId;
        invite.title = "User Two invites you";
        invite.summary = "Review";
        invite.repeatType = "none";
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(invite);

        View row = openChat(held).get(0);

        assertEquals(LeftScheduleInviteItemView.class, row.getClass());
        assertEquals("User Two invites you", text(row, R.id.tvTitle));
        assertEquals("Review", text(row, R.id.tvSummary));
        // The held answer is loaded from the server, so the test waits until the pending icon is
        // the highlighted one; accept is still shown in red.
        waitFor(() -> R.drawable.rect_bg_calendar_list_color == shownRes(row, R.id.ivPending));
        assertEquals(R.drawable.rect_bg_calendar_color_red, shownRes(row, R.id.ivAccept));

        // Tapping accept sends the answer; the icon change below shows it was applied.
        row.findViewById(R.id.rlAccept).performClick();

        waitFor(() -> R.drawable.rect_bg_calendar_list_color == shownRes(row, R.id.ivAccept));
        assertEquals("accepted", invite.status);
        // The server records the attendee's status as all_accepted.
        assertEquals("all_accepted", server.calendar.calendarSchedules.get(scheduleId).getAsJsonArray("attendees").get(0).getAsJsonObject().get("status").getAsString());
    }

    @Test
    public void aScheduleChangeCardShowsTheChangesListedAfterItsAttachments() throws Exception {
        SchedulesInviteMessage change = between(new SchedulesInviteMessage(), "m1", "u2", "u1", 1000);
        change.scheduleId = "s1";
        change.title = "Review changed";
        change.repeatType = "none";
        // With showInvite off the card shows the changes to the schedule instead of the invite
        // answers.
        change.showInvite = false;
        change.location = "Room 4";
        change.attachments.add("plan.pdf");
        change.scheduleChanges.add("attachments");
        change.scheduleChanges.add("location");
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(change);

        View row = openChat(held).get(0);

        assertEquals("附件：plan.pdf", text(row, R.id.tvAttachments));
        // Location is listed after attachments among the changes and still shows with its place.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvLocation).getVisibility());
        assertEquals("地点：Room 4", text(row, R.id.tvLocation));
    }

    @Test
    public void aSharedDocShowsItsNameAndPathInTheDocViews() throws Exception {
        List<ChatPostMessage> held = new ArrayList<>();
        DocChatMessage sent = between(new DocChatMessage(), "m1", "u1", "u2", 1000);
        sent.name = "plan.docx";
        sent.namePath = "/team/plan.docx";
        held.add(sent);
        DocChatMessage received = between(new DocChatMessage(), "m2", "u2", "u1", 2000);
        received.name = "budget.xlsx";
        received.namePath = "/finance/budget.xlsx";
        held.add(received);

        List<View> rows = openChat(held);

        assertEquals(RightDocChatItemView.class, rows.get(0).getClass());
        // Both doc rows show the name and the full path.
        assertEquals("plan.docx", text(rows.get(0), R.id.tv_file_name));
        assertEquals("/team/plan.docx", text(rows.get(0), R.id.tv_file_path));
        assertEquals(LeftDocChatItemView.class, rows.get(1).getClass());
        assertEquals("budget.xlsx", text(rows.get(1), R.id.tv_file_name));
        assertEquals("/finance/budget.xlsx", text(rows.get(1), R.id.tv_file_path));
    }

    @Test
    public void aQuoteThatWasNotSentGoesAgainFromItsViewsFailIcon() throws Exception {
        ImageChatMessage image = between(new ImageChatMessage(), "m1", "u2", "u1", 1000);
        ReferenceMessage quote = between(ReferenceMessage.newReferenceMessage(image, "look"), "m2", "u1", "u2", 2000);
        // A quote left unsent shows the fail marker; tapping the marker sends it again.
        quote.chatStatus = ChatStatus.Not_Send;
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(quote);

        View row = openChat(held).get(0);
        View failIcon = row.findViewById(R.id.send_message_fail);
        assertEquals(View.VISIBLE, failIcon.getVisibility());
        failIcon.performClick();

        waitFor(() -> ChatStatus.Sended == quote.chatStatus);
        // The resent quote reaches u2 on the server with its reply text.
        assertEquals("look", server.bings.offline.get("u2").get(0).getAsJsonObject("body").get("reply").getAsString());
    }
    @Test
    public void tappingAReceivedStickerOpensItInTheStickerViewer() throws Exception {
        StickerChatMessage sticker = between(new StickerChatMessage(), "m1", "u2", "u1", 1000);
        sticker.setStickerName("smile.png");
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(sticker);

        View row = openChat(held).get(0);
        // A received sticker shows in the left-hand image row.
        assertEquals(LeftImageChatItemView.class, row.getClass());
        row.findViewById(R.id.chat_left_image_content).performClick();

        Intent opened = shadowOf(context).getNextStartedActivity();
        // The null check turns a missing started activity into a failed assertion rather than a
        // NullPointerException.
        assertEquals(StickerViewActivity.class.getName(), null == opened ? null : opened.getComponent().getClassName());
    }

    @Test
    public void aMeetingNoticeShowsItsLinesAndStatusInTheMeetingCards() throws Exception {
        MeetingTemplateMessage ended = between(new MeetingTemplateMessage(), "m1", "u2", "u1", 1000);
        ended.meetingType = "zoom";
        ended.meetingId = "meet-1";
        ended.title = "Meeting ended";
        ended.templateContents = MeetingTemplateMessage.meetingTemplateContents();
        ended.templateDatas = MeetingTemplateMessage.meetingTemplateDataList("Weekly", "123");
        ended.meetingStartTime = 10_000;
        // Start 10,000 ms and end 75,000 ms give 65,000 ms, which the card shows as 01:05.
        ended.meetingEndTime = 75_000;
        MeetingTemplateMessage canceled = between(new MeetingTemplateMessage(), "m2", "u1", "u2", 2000);
        canceled.meetingType = "zoom";
        canceled.meetingId = "meet-2";
        canceled.title = "Meeting booked";
        // A canceled meeting shows Canceled and hides its info line.
        canceled.cancel = true;
        List<ChatPostMessage> held = new ArrayList<>();
        held.add(ended);
        held.add(canceled);

        List<View> rows = openChat(held);

        assertEquals(LeftMeetingTemplateItemView.class, rows.get(0).getClass());
        assertEquals("Meeting ended", text(rows.get(0), R.id.tvTitle));
        ViewGroup lines = rows.get(0).findViewById(R.id.llTemplateContentView);
        // The first template line shows the meeting name passed as Weekly.
        assertEquals("Weekly", ((TextView) ((ViewGroup) lines.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Ended", text(rows.get(0), R.id.tvMeetingStatusValue));
        assertEquals("01:05", text(rows.get(0), R.id.tvMeetingInfoValue));
        // An ended meeting offers details but no way to enter it.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.tvEnterMeeting).getVisibility());
        assertEquals("Details", text(rows.get(0), R.id.tvCheckMeeting));
        assertEquals(RightMeetingTemplateItemView.class, rows.get(1).getClass());
        assertEquals("Canceled", text(rows.get(1), R.id.tvMeetingStatusValue));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.llMeetingInfo).getVisibility());
    }
}
