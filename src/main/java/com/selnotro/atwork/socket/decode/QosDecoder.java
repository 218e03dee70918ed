/*
 * Stores the low four bits of the frame's first byte as the QoS, so 0x61 gives 1.
 */
package com.selnotro.atwork.socket.decode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolDecoder;

public class QosDecoder implements ProtocolDecoder {

    public QosDecoder() {

    }

    @Override
    public boolean decode(Protocol protocol) throws Exception {
        protocol.setQos(protocol.getContent()[0] & 0x0F);

        return true;
    }
}
