package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Part;

import java.util.ArrayList;
import java.util.List;

public class MimeUtility {
    /** The parts of a message, at any depth, that are attachments: marked so, or neither text nor multipart. */
    public static List<Part> collectAttachments(Part message) {
        List<Part> attachments = new ArrayList<>();
        collect(message.getBody(), attachments);
        return attachments;
    }

    private static void collect(Body body, List<Part> attachments) {
        if (!(body instanceof MimeMultipart)) {
            return;
        }
        MimeMultipart multipart = (MimeMultipart) body;
        for (int i = 0; i < multipart.getCount(); i++) {
            Part part = multipart.getBodyPart(i);
            String disposition = part.getDisposition();
            String mimeType = part.getMimeType() == null ? "" : part.getMimeType().toLowerCase();
            if (part.getBody() instanceof MimeMultipart) {
                collect(part.getBody(), attachments);
            } else if ((disposition != null && disposition.toLowerCase().startsWith("attachment"))
                    || !mimeType.startsWith("text/")) {
                attachments.add(part);
            }
        }
    }

    /** A file name as a header word: encoded when it is not plain ASCII. */
    public static String encodeFileName(String name) {
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) > 126 || name.charAt(i) < 32) {
                return EncoderUtil.encodeEncodedWord(name, null);
            }
        }
        return name;
    }
}
