/*
 * Builds the wire frame in the layout that the decode package reads back: type in the high nibble
 * of byte 0, digest length in byte 1, the digest, a two-byte big-endian body length, then the
 * body. The type, the digest and a non-null body must be set beforehand.
 */
package com.selnotro.atwork.socket.encode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolEncoder;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ProtocolContentEncoder implements ProtocolEncoder {

    /**
     * Returns one new array holding first followed by each array of rest, in order.
     */
    private static byte[] concat(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    @Override
    public Protocol encode(Protocol protocol) {
        // The low nibble stays 0, which QosDecoder reads back as QoS 0.
        byte typeByte = (byte) (protocol.getType() << 4);
        byte digestLengthByte = (byte) protocol.getDigest().length;
        // The length is stored modulo 65536, so a 300-byte body gives 01 2C.
        byte[] bodyLengthBytes = ByteBuffer.allocate(2).putShort((short) (protocol.getBody().length & 0xFFFF)).array();

        protocol.setContent(concat(new byte[] { typeByte }, new byte[] { digestLengthByte },
                protocol.getDigest(), bodyLengthBytes, protocol.getBody()));

        return protocol;
    }
}
