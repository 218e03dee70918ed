/*
 * Checks the base dialog that hears message-undo broadcasts while it is shown. The subclass below
 * records every event passed to onUndoMessage. sendUndo broadcasts the UNDO_MESSAGE_RECEIVED
 * action locally, with or without the event as an extra, then idles the looper so the broadcast is
 * delivered. The test opens the dialog and sends two undos. It then checks the alert text for
 * another user's message and for one's own, checks that confirming the alert dismisses the dialog,
 * and checks that undos sent afterwards no longer reach it.
 */
package com.selnotro.atwork.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.oct.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UndoMessageDialogTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /** A dialog over a message, as the file and search dialogs are: it tells the reader when that message is taken back. */
    public static class MessageDialog extends UndoMessageDialog {
        /**
         * Events in arrival order; a broadcast without the extra adds null.
         */
        final List<UndoEventMessage> undone = new ArrayList<>();

        @Override
        public void onUndoMessage(UndoEventMessage undoEventMessage) {
            undone.add(undoEventMessage);
        }
    }

    private void sendUndo(FragmentActivity activity, UndoEventMessage event) {
        Intent intent = new Intent("UNDO_MESSAGE_RECEIVED");
        // Leaving the extra out lets the test check that an intent without an event still reaches
        // the dialog, as null.
        if (null != event) {
            intent.putExtra(ChatDetailFragment.EXTRA_NEW_MESSAGE, event);
        }
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anUndoWhileOpenReachesTheDialogAndItsAlertClosesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Signs in as me, so a message from me counts below as one's own.
        LoginUserInfo.getInstance().setLoginUserBasic(activity, "me", "domain", "", "me", "Me", "", "me");
        MessageDialog dialog = new MessageDialog();
        dialog.show(activity.getSupportFragmentManager(), "undo");
        ShadowLooper.idleMainLooper();

        UndoEventMessage event = new UndoEventMessage();
        event.mEnvIds.add("msg-1");
        sendUndo(activity, event);
        sendUndo(activity, null);
        // Both broadcasts arrive while the dialog is shown: the first carries msg-1 and the second
        // carries no event.
        assertEquals(2, dialog.undone.size());
        assertEquals(List.of("msg-1"), dialog.undone.get(0).mEnvIds);
        assertNull(dialog.undone.get(1));

        TextChatMessage message = new TextChatMessage();
        message.from = "other";
        // A sender other than the signed-in user gives the by-other text.
        dialog.showUndoDialog(activity, message);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.undo_message_by_other),
                ((TextView) alert.findViewById(R.id.tv_content)).getText().toString());
        message.from = "me";
        dialog.showUndoDialog(activity, message);
        Dialog ownAlert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.undo_message_by_self),
                ((TextView) ownAlert.findViewById(R.id.tv_content)).getText().toString());

        // Confirming the own-message alert also dismisses the undo dialog, so its fragment is
        // gone.
        ownAlert.findViewById(R.id.tv_bright_color).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("undo"));
        // An undo sent after dismissal is not recorded: the count stays at 2.
        sendUndo(activity, event);
        assertEquals(2, dialog.undone.size());
    }
}
