package com.selnotro.atwork.infrastructure.newmessage;

/** Where a chat message is on its way out, or whether it was taken back or hidden. */
public enum ChatStatus {
    Sending,
    Sended,
    Not_Send,
    Reject,
    UnDo,
    Hide
}
