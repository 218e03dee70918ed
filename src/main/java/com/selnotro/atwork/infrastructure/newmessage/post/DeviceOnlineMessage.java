package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.Message;

/** Another device of the signed-in user connected. */
public class DeviceOnlineMessage extends Message {

    public static final int MSG_TYPE = 7;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
