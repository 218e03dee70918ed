package com.selnotro.atwork.infrastructure.newmessage;

/** The server took the connection: messages flow from now on. */
public class ConnectAckTypeMessage extends Message {

    public static final int MSG_TYPE = 2;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
