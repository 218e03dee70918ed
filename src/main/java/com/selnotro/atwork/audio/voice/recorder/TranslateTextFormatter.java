package com.selnotro.atwork.audio.voice.recorder;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.oct.R;

/**
 * The line under a text's translation that tells it is a translation.
 */
public class TranslateTextFormatter {

    public static String format(TextChatMessage message) {
        return LoginUserLoader.getString(R.string.translated_text_source);
    }
}
