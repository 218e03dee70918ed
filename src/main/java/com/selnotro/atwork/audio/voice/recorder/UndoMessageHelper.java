package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.oct.R;

/**
 * The words that tell a reader a message was taken back.
 */
public class UndoMessageHelper {

    /** "You took back a message" when the signed-in user sent it, else that its sender took it back. */
    public static String getUndoContent(Context context, PostTypeMessage message) {
        if (message.from.equals(LoginUserInfo.getInstance().getLoginUserId(context))) {
            return context.getString(R.string.undo_message_by_self);
        }
        return context.getString(R.string.undo_message_by_other);
    }
}
