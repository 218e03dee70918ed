package com.selnotro.atwork.modules.search.component.searchVoice;

import com.selnotro.atwork.modules.search.model.SearchVoiceResult;

/**
 * What a SearchVoiceView tells the search screen: a press began, words were heard, the voice
 * search ended or was given up, or it could not start yet (onFinish, before a permission request).
 */
public interface SearchVoiceViewHandleListener {

    void onStart();

    void onResult(SearchVoiceResult result);

    void onCancel();

    void onFinish();
}
