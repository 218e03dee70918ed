/*
 * A single body part of a multipart: a fixed MIME type and disposition with a body that can be
 * swapped. MimeMessage.setBody creates these while parsing, and LocalStore subclasses it for
 * attachments stored on the device.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;

/** One part of a multipart body: its type, disposition and body. */
public class MimeBodyPart extends BodyPart {
    /**
     * Not final, so setBody can replace it after construction.
     */
    private Body body;
    private final String mimeType;
    /**
     * May be null when the part's header had no Content-Disposition.
     */
    private final String disposition;

    public MimeBodyPart(Body body, String mimeType, String disposition) {
        this.body = body;
        this.mimeType = mimeType;
        this.disposition = disposition;
    }

    @Override
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getDisposition() {
        return disposition;
    }
}
