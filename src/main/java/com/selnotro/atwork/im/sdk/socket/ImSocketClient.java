/*
 * Outgoing messages are encoded step by step and written as one frame; incoming bytes are cut into
 * frames by their length fields and decoded step by step. Encoding happens outside any lock, while
 * the write and flush of a finished frame happen under a lock on this client, so concurrent sends
 * put whole frames on the stream one after another. The streams are fetched from the connection on
 * each call, and a missing stream means not connected.
 */
package com.selnotro.atwork.im.sdk.socket;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.socket.Connection;
import com.selnotro.atwork.socket.bodycodec.MessageBodyDecoder;
import com.selnotro.atwork.socket.bodycodec.MessageBodyEncoder;
import com.selnotro.atwork.socket.decode.DigestDecoder;
import com.selnotro.atwork.socket.decode.ProtocolMessageDecoder;
import com.selnotro.atwork.socket.decode.QosDecoder;
import com.selnotro.atwork.socket.decode.TypeDecoder;
import com.selnotro.atwork.socket.encode.ProtocolBodyEncoder;
import com.selnotro.atwork.socket.encode.ProtocolContentEncoder;
import com.selnotro.atwork.socket.encode.ProtocolDigestEncoder;
import com.selnotro.atwork.socket.encode.ProtocolQosEncoder;
import com.selnotro.atwork.socket.encode.ProtocolTypeEncoder;
import com.selnotro.atwork.socket.nullcodec.EmptyBodyEncoder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The frames of the chat connection: a message goes out through the encoders (type, qos, digest,
 * body, then the frame's content), and a frame read from the socket comes back through the
 * decoders (type, qos, digest, then its message).
 */
public class ImSocketClient {

    private final Connection connection;

    /**
     * Each encoder receives the Protocol the previous one returned, so the list order is the order
     * of the steps.
     */
    private final List<ProtocolEncoder> encoders = Arrays.asList(new ProtocolTypeEncoder(), new ProtocolQosEncoder(),
            new ProtocolDigestEncoder(new EmptyBodyEncoder()), new ProtocolBodyEncoder(new MessageBodyEncoder()),
            new ProtocolContentEncoder());

    /**
     * Decoding stops at the first decoder that returns false, so later decoders run only after
     * earlier ones succeed.
     */
    private final List<ProtocolDecoder> decoders = Arrays.asList(new TypeDecoder(), new QosDecoder(), new DigestDecoder(),
            new ProtocolMessageDecoder(new MessageBodyDecoder()));

    public ImSocketClient(Connection connection) {
        this.connection = connection;
    }

    public void send(Message message) throws IOException {
        Protocol protocol = new Protocol();
        protocol.setMessage(message);
        for (ProtocolEncoder encoder : encoders) {
            // An encoder may return a different Protocol, hence the reassignment.
            protocol = encoder.encode(protocol);
        }
        OutputStream out = connection.getOutputStream();
        // The message is already encoded at this point; a missing stream is reported as an
        // IOException.
        if (null == out) {
            throw new IOException("not connected");
        }
        synchronized (this) {
            out.write(protocol.getContent());
            out.flush();
        }
    }

    /** The next frame the server sends, with its message (null for a type the app doesn't read); null once the socket ends. */
    public Protocol read() throws Exception {
        InputStream stream = connection.getInputStream();
        if (null == stream) {
            return null;
        }
        // DataInputStream does no buffering, so wrapping the stream on each call loses no bytes
        // between reads.
        DataInputStream in = new DataInputStream(stream);
        int head;
        try {
            // Only an end of stream at the first byte counts as a clean end; one inside a frame is
            // thrown as EOFException.
            head = in.readUnsignedByte();
        } catch (EOFException e) {
            return null;
        }
        int digestLength = in.readUnsignedByte();
        // Four bytes besides the digest: the head, the digest length and the two body-length
        // bytes. With digestLength 16 the array has 20 bytes, and the next read fills indices 2 to
        // 19.
        byte[] frame = new byte[4 + digestLength];
        frame[0] = (byte) head;
        frame[1] = (byte) digestLength;
        in.readFully(frame, 2, digestLength + 2);
        // Unsigned big-endian, 0 to 65535; bytes 0x01 and 0x2C give 300.
        int bodyLength = ((frame[2 + digestLength] & 0xFF) << 8) | (frame[3 + digestLength] & 0xFF);
        // The copy keeps the header and digest and adds zeroed room for the body, which the next
        // read fills; a body length of 0 reads nothing.
        byte[] content = Arrays.copyOf(frame, frame.length + bodyLength);
        in.readFully(content, frame.length, bodyLength);

        Protocol protocol = new Protocol();
        protocol.setContent(content);
        for (ProtocolDecoder decoder : decoders) {
            if (!decoder.decode(protocol)) {
                break;
            }
        }
        return protocol;
    }
}
