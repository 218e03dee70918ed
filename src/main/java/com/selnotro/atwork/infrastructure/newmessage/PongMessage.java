package com.selnotro.atwork.infrastructure.newmessage;

/** The server's answer to a PingMessage. */
public class PongMessage extends Message {

    public static final int MSG_TYPE = 5;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
