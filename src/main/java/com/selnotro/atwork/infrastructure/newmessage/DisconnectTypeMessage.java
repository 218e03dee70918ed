package com.selnotro.atwork.infrastructure.newmessage;

/** The server ends the connection. */
public class DisconnectTypeMessage extends Message {

    public static final int MSG_TYPE = 15;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
