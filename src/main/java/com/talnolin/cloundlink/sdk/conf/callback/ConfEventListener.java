package com.talnolin.cloundlink.sdk.conf.callback;

import com.talnolin.cloundlink.utils.constant.ConfConstant;

/** Hears ConferenceManager's events, each with its result or data. */
public interface ConfEventListener {
    void onConfEvent(ConfConstant.CONF_EVENT event, Object data);
}
