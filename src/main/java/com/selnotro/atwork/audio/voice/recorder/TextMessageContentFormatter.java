package com.selnotro.atwork.audio.voice.recorder;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/**
 * A text message's text as the chat shows it: one kind of line break, no trailing blank lines. Formatting
 * an already formatted text gives it back unchanged, so it may run on every build of the message.
 */
public class TextMessageContentFormatter {

    public static String format(TextChatMessage message) {
        if (null == message || null == message.text) {
            return "";
        }
        String text = message.text.replace("\r\n", "\n").replace('\r', '\n');
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }

    /** The text to copy: the formatted text. */
    public static String toPlainText(TextChatMessage message) {
        return format(message);
    }
}
