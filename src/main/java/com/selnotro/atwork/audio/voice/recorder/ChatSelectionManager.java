package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;

import java.util.regex.Matcher;

/**
 * The chat texts' selection state and their shown form. While a message is long-pressed (its menu
 * or text selection open) the chat views leave their own clicks alone. A text is shown with its
 * links clickable and its "@" mentions in the highlight colour.
 */
public class ChatSelectionManager {

    private static final ChatSelectionManager instance = new ChatSelectionManager();

    private volatile boolean selecting;

    public static ChatSelectionManager getInstance() {
        return instance;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    public void setInLongClick(boolean inLongClick) {
        setSelecting(inLongClick);
    }

    public void setSelectMode(boolean selectMode) {
        setSelecting(selectMode);
    }

    public void setLongClicked(boolean longClicked) {
        setSelecting(longClicked);
    }

    public void setLongPressed(boolean longPressed) {
        setSelecting(longPressed);
    }

    /**
     * The text with its web links as clickable links and the mentions of the message (a text's
     * "@" users, and "@" + everyone) in the colour; the view then lets links take taps.
     */
    public SpannableString buildSpannable(Context context, String sessionId, ChatPostMessage message, TextView view, String text, int color) {
        SpannableString spannable = new SpannableString(null == text ? "" : text);
        boolean hasLink = false;
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.contains("://")) {
                url = "http://" + url;
            }
            spannable.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            hasLink = true;
        }
        if (message instanceof TextChatMessage) {
            for (UserHandleInfo user : ((TextChatMessage) message).atUsers) {
                highlight(spannable, "@" + user.nickname, color);
            }
        }
        if (hasLink && null != view) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return spannable;
    }

    /** A text with no message behind it (a favorite's), its links made clickable. */
    public SpannableString buildSpannableText(Context context, TextView view, String text, int color) {
        return buildSpannable(context, null, null, view, text, color);
    }

    public SpannableString formatText(Context context, String sessionId, ChatPostMessage message, TextView view, String text, int color) {
        return buildSpannable(context, sessionId, message, view, text, color);
    }

    public SpannableString getLinkifiedText(Context context, String sessionId, ChatPostMessage message, TextView view, String text, int color) {
        return buildSpannable(context, sessionId, message, view, text, color);
    }

    /** A discussion note as its row shows it collapsed, its links clickable. */
    public SpannableString formatNote(Context context, TextView view, String sessionId, DiscussionNoteMessage message, int color) {
        return buildSpannable(context, sessionId, message, view, message.getCurrentDisplayContent(), color);
    }

    private static void highlight(SpannableString spannable, String mention, int color) {
        if (null == mention || mention.length() < 2) {
            return;
        }
        String text = spannable.toString();
        for (int start = text.indexOf(mention); start >= 0; start = text.indexOf(mention, start + mention.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
