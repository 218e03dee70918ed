package com.selnotro.atwork.infrastructure.newmessage;

/** The server refused the connection (an unknown user or token); it closes the socket. */
public class ConnectRstTypeMessage extends Message {

    public static final int MSG_TYPE = 3;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
