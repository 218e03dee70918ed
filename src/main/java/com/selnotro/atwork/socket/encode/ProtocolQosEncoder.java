/*
 * Sets the QoS to 0 on every outgoing protocol.
 */
package com.selnotro.atwork.socket.encode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolEncoder;

public class ProtocolQosEncoder implements ProtocolEncoder {


    @Override
    public Protocol encode(Protocol protocol) {
        // ProtocolContentEncoder leaves the low nibble of byte 0 at 0, which matches this value.
        protocol.setQos(0);

        return protocol;
    }
}
