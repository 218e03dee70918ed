/*
 * Fills the protocol's body by passing its message to the injected BodyEncoder when the message is
 * a HasBodyMessage; other messages leave the protocol's current body as it is.
 */
package com.selnotro.atwork.socket.encode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolEncoder;
import com.selnotro.atwork.infrastructure.newmessage.HasBodyMessage;
import com.selnotro.atwork.socket.BodyEncoder;

public class ProtocolBodyEncoder implements ProtocolEncoder {

    private BodyEncoder bodyEncoder;

    public ProtocolBodyEncoder(BodyEncoder bodyEncoder) {
        this.bodyEncoder = bodyEncoder;
    }

    @Override
    public Protocol encode(Protocol protocol) {
        if (protocol.getMessage() instanceof HasBodyMessage) {
            protocol.setBody(this.bodyEncoder.encode((HasBodyMessage) protocol.getMessage()));
        }

        return protocol;
    }
}
