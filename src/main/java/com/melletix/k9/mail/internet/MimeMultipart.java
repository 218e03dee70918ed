/*
 * Multipart body held as an ordered list of parts. MimeMessage.setBody appends parts in document
 * order, and MimeUtility.collectAttachments walks them by index.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.BodyPart;
import com.melletix.k9.mail.MessagingException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A body made of parts. */
public class MimeMultipart implements Body {
    private final List<BodyPart> parts = new ArrayList<>();

    public void addBodyPart(BodyPart part) {
        parts.add(part);
    }

    public int getCount() {
        return parts.size();
    }

    public BodyPart getBodyPart(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
        return parts.get(index);
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        // There is no single stream for a multipart; callers must read each part's body through
        // getBodyPart.
        throw new MessagingException("a multipart body is read part by part");
    }
}
