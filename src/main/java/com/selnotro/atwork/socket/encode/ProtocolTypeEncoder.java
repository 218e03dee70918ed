/*
 * Copies the message's type into the protocol. ProtocolContentEncoder shifts it into the high
 * nibble of byte 0, so only values 0 to 15 come through intact.
 */
package com.selnotro.atwork.socket.encode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolEncoder;

public class ProtocolTypeEncoder implements ProtocolEncoder {

    @Override
    public Protocol encode(Protocol protocol) {
        protocol.setType(protocol.getMessage().getMsgType());

        return protocol;
    }

}
