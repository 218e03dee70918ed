package com.selnotro.atwork.modules.search.component.searchVoice;

/**
 * A view that takes a voice search and reports it to its SearchVoiceViewHandleListener.
 */
public interface SearchVoiceView {

    void startVoice();

    void setOnSearchVoiceViewHandleListener(SearchVoiceViewHandleListener listener);

    /** Frees the recognizer when the screen goes. */
    void handleDestroy();
}
