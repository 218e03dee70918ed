/*
 * Stores the high four bits of the frame's first byte as the frame type.
 */
package com.selnotro.atwork.socket.decode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolDecoder;

public class TypeDecoder implements ProtocolDecoder {

    public TypeDecoder() {

    }

    @Override
    public boolean decode(Protocol protocol) throws Exception {
        // The byte is sign-extended before the shift, so the mask is needed: 0xF0 becomes
        // 0xFFFFFFF0, shifts to 0x0FFFFFFF and masks to 15.
        protocol.setType((protocol.getContent()[0] >>> 4) & 0x0F);
        return true;
    }
}
