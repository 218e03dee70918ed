package com.melletix.k9.listener;

import com.melletix.k9.mail.Message;

/** Told as a folder's messages are listed or fetched, one by one. */
public interface Listener {
    void messageStarted(String uid, int number, int ofTotal);

    void messageFinished(Message message, int number, int ofTotal);
}
