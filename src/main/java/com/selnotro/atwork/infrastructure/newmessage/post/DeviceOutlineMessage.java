package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.Message;

/** Another device of the signed-in user went offline. */
public class DeviceOutlineMessage extends Message {

    public static final int MSG_TYPE = 8;

    @Override
    public int getMsgType() {
        return MSG_TYPE;
    }
}
