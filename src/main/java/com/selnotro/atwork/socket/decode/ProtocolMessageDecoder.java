/*
 * Cuts the body out of a received frame and turns it into a Message chosen by the frame type,
 * storing both on the protocol. It needs the digest already set, because the body's offset depends
 * on the digest length, and the type already decoded, because the type drives the choice of
 * message. Types 6 and 2 send their bodies to the injected BodyDecoder, and other types go to
 * ChatMessageParser or get a bare message object.
 */
package com.selnotro.atwork.socket.decode;

import com.selnotro.atwork.im.sdk.protocol.Protocol;
import com.selnotro.atwork.im.sdk.socket.ProtocolDecoder;
import com.selnotro.atwork.infrastructure.newmessage.ConnectAckTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ConnectRstTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.ConnectTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.DisconnectTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.Message;
import com.selnotro.atwork.infrastructure.newmessage.PingMessage;
import com.selnotro.atwork.infrastructure.newmessage.PongMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.DeviceOnlineMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.DeviceOutlineMessage;
import com.selnotro.atwork.infrastructure.utils.ChatMessageParser;
import com.selnotro.atwork.socket.BodyDecoder;

import java.nio.ByteBuffer;

public class ProtocolMessageDecoder implements ProtocolDecoder {

    private BodyDecoder bodyDecoder;

    public ProtocolMessageDecoder(BodyDecoder bodyDecoder) {
        this.bodyDecoder = bodyDecoder;
    }

    @Override
    public boolean decode(Protocol protocol) throws Exception {
        int digestLength = protocol.getDigest().length;
        byte[] bodyLengthBytes = new byte[2];
        System.arraycopy(protocol.getContent(), 2 + digestLength, bodyLengthBytes, 0, 2);
        // These two bytes hold a big-endian unsigned length. With a 3-byte digest they sit at
        // offsets 5 and 6, the bytes 01 2C give 300, and the body starts at offset 7.
        int bodyLength = ByteBuffer.wrap(bodyLengthBytes).getShort() & 0xFFFF;
        byte[] body = new byte[bodyLength];
        System.arraycopy(protocol.getContent(), 4 + digestLength, body, 0, bodyLength);

        protocol.setBody(body);

        Message message = null;
        if(protocol.getType() == 6 || protocol.getType() == 2){
            message = this.bodyDecoder.decode(protocol.getType(), body);
        }

        // Each line replaces the result only for its own type. For type 2 the BodyDecoder result
        // is replaced by the parsed ConnectAckTypeMessage, type 6 keeps the BodyDecoder result,
        // and any type not listed ends as null.
        message = protocol.getType() == 2 ? ChatMessageParser.parseBody(body, new ConnectAckTypeMessage()) : message;
        message = protocol.getType() == 3 ? new ConnectRstTypeMessage() : message;
        message = protocol.getType() == 1 ? new ConnectTypeMessage() : message;
        message = protocol.getType() == 4 ? new PingMessage() : message;
        message = protocol.getType() == 5 ? ChatMessageParser.parseBody(body, new PongMessage()) : message;
        message = protocol.getType() == 15 ? new DisconnectTypeMessage() : message;
        message = protocol.getType() == 7 ? ChatMessageParser.parseDeviceBody(body, new DeviceOnlineMessage()) : message;
        message = protocol.getType() == 8 ? ChatMessageParser.parseDeviceBody(body, new DeviceOutlineMessage()) : message;
        message = protocol.getType() == 9 ? ChatMessageParser.parseMessage(body) : message;


        protocol.setMessage(message);
        return true;
    }

}
