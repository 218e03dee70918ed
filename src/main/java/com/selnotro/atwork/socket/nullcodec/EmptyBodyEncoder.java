/*
 * Returns an empty array for any message; when used for the digest, it gives a digest length byte
 * of 0.
 */
package com.selnotro.atwork.socket.nullcodec;

import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.socket.MessageEncoder;

public class EmptyBodyEncoder implements MessageEncoder {
    @Override
    public byte[] encode(Message message) {
        return new byte[0];
    }
}
