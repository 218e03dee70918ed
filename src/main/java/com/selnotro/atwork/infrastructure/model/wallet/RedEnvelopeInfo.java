package com.selnotro.atwork.infrastructure.model.wallet;

import android.content.Context;

/**
 * A red envelope as its detail screen shows it, whether read from its chat message or from the
 * server's gain detail: who sent it to whom, how it is shared, its greeting, and what the current
 * user grabbed of it (in cents).
 */
public interface RedEnvelopeInfo {

    String getSenderId();

    String getSenderDomainId();

    /** The discussion or user it was sent to. */
    String getReceiverId();

    boolean isFromDiscussionChat();

    RedEnvelopeRule getRedEnvelopeRule();

    /** The greeting sent with it. */
    String getRemark();

    long getGrabbedMoney(Context context);
}
