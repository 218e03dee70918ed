package com.selnotro.atwork.im.sdk.protocol;

import com.selnotro.atwork.infrastructure.newmessage.Message;

/**
 * One frame of the socket protocol and the message it carries. content is the frame as sent:
 * a byte with the type (high four bits) and qos, the digest's length, the digest, the body's
 * length (two bytes) and the body. The encoders fill it from the message, the decoders the other
 * way round.
 */
public class Protocol {

    private byte[] content = new byte[0];
    private int type;
    private int qos;
    private byte[] digest = new byte[0];
    private byte[] body = new byte[0];
    private Message message;

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public byte[] getDigest() {
        return digest;
    }

    public void setDigest(byte[] digest) {
        this.digest = digest;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
