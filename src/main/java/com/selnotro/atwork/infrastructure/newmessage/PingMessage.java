package com.selnotro.atwork.infrastructure.newmessage;

/** Keeps the socket alive; the server answers a PongMessage. */
public class PingMessage extends Message {

    public static final int MSG_TYPE = 4;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
