package com.selnotro.atwork.modules.search.model;

/**
 * Words heard by a voice search: the text so far, whether it is the last part, and whether it
 * came from speech.
 */
public class SearchVoiceResult {

    public final boolean isLast;

    public final String text;

    public final boolean fromSpeech;

    public SearchVoiceResult(boolean isLast, String text, boolean fromSpeech) {
        this.isLast = isLast;
        this.text = text;
        this.fromSpeech = fromSpeech;
    }
}
