package com.talnolin.cloundlink.logic.call.listener;

import com.talnolin.cloundlink.utils.contact.CallConstant;

/** Hears CallSessionManager's events, each with its call details or code. */
public interface CallEventListener {
    void onEvent(CallConstant.CallEvent event, Object data);
}
