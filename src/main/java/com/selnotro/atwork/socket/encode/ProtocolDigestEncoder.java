/*
 * Sets the protocol's digest to the bytes the injected MessageEncoder produces for its message. It
 * must run before ProtocolContentEncoder, which reads the digest to build the frame.
 */
package com.selnotro.atwork.socket.encode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolEncoder;
import com.selnotro.atwork.socket.MessageEncoder;

public class ProtocolDigestEncoder implements ProtocolEncoder {

    private MessageEncoder messageEncoder;

    public ProtocolDigestEncoder(MessageEncoder messageEncoder) {
        this.messageEncoder = messageEncoder;
    }

    @Override
    public Protocol encode(Protocol protocol) {
        protocol.setDigest(this.messageEncoder.encode(protocol.getMessage()));

        return protocol;
    }

}
