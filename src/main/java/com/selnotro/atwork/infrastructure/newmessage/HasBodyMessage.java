package com.selnotro.atwork.infrastructure.newmessage;

/** A socket message that carries a json body after its frame's header. */
public abstract class HasBodyMessage extends Message {

    /** Whether the body goes encrypted (see socket.crypto.CryptoUtil). */
    public boolean encryptHandle() {
        return false;
    }
}
