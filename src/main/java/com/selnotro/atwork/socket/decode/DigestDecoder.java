/*
 * Copies the digest out of a received frame into the protocol.
 */
package com.selnotro.atwork.socket.decode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolDecoder;

public class DigestDecoder implements ProtocolDecoder {

    public DigestDecoder() {

    }

    @Override
    public boolean decode(Protocol protocol) throws Exception {
        // Byte 1 holds the digest length and the digest follows at offset 2: for content 60 03 aa
        // bb cc ..., the digest is aa bb cc.
        byte digestLength = protocol.getContent()[1];
        byte[] digest = new byte[digestLength];
        System.arraycopy(protocol.getContent(), 2, digest, 0, digestLength);
        protocol.setDigest(digest);

        return true;
    }
}
