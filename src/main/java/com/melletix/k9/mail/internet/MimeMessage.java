/*
 * MIME message built on a case-insensitive header map and one body. Simple accessors read and
 * write header strings directly; addresses are joined on write and split on read.
 * setBody(InputStream) runs mime4j's streaming parser: top-level header fields fill the map, each
 * multipart is pushed on a stack, and each leaf is decoded into a TextBody or a byte-backed Body
 * and added to the innermost open multipart. After parsing, the first top-level body becomes the
 * message body.
 */
package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A message held as its headers and a body; setBody(InputStream) reads it from MIME text (mime4j parses). */
public class MimeMessage extends Message {
    /**
     * Names compare case-insensitively, so "subject" and "Subject" share a key, and each name
     * keeps a single value, the last one put.
     */
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private Body body;
    /**
     * Nothing in this class sets it, so it stays 0 unless a subclass assigns it.
     */
    protected int size;

    public int getSize() {
        return size;
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    @Override
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public String getSubject() {
        String subject = headers.get("Subject");
        // Decodes RFC 2047 encoded words such as "=?UTF-8?B?...?=" to plain text; setSubject
        // stores its argument unchanged, so callers must encode it themselves.
        return subject == null ? null : DecoderUtil.decodeEncodedWords(subject, DecodeMonitor.SILENT);
    }

    @Override
    public void setSubject(String subject) {
        setHeader("Subject", subject);
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        // TO maps to "To", CC to "Cc" and anything else to "Bcc"; a missing header gives an empty
        // array.
        return parseAddresses(headers.get(type == RecipientType.TO ? "To" : type == RecipientType.CC ? "Cc" : "Bcc"));
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        setHeader(type == RecipientType.TO ? "To" : type == RecipientType.CC ? "Cc" : "Bcc", joinAddresses(addresses));
    }

    public Address[] getFrom() {
        return parseAddresses(headers.get("From"));
    }

    @Override
    public void setFrom(Address from) {
        setHeader("From", from.toString());
    }

    @Override
    public String getMessageId() {
        return headers.get("Message-ID");
    }

    @Override
    public void setMessageId(String messageId) {
        setHeader("Message-ID", messageId);
    }

    @Override
    public void setInReplyTo(String inReplyTo) {
        setHeader("In-Reply-To", inReplyTo);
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
        String type = headers.get("Content-Type");
        // Keeps only the type before the first ";", trimmed and lower-cased, so "Text/HTML;
        // charset=utf-8" becomes "text/html"; with no header it reports "text/plain".
        return type == null ? "text/plain" : type.split(";")[0].trim().toLowerCase();
    }

    @Override
    public String getDisposition() {
        return headers.get("Content-Disposition");
    }

    /** Reads the headers and the body from MIME text; the message's own headers take the top level's. */
    public void setBody(InputStream mimeStream) throws IOException, MessagingException {
        // Stack of multiparts still being filled; the innermost one is on top and receives new
        // parts.
        final Deque<MimeMultipart> open = new ArrayDeque<>();
        // Bodies met while no multipart is open; only the first becomes the message body.
        final List<Body> top = new ArrayList<>();
        MimeStreamParser parser = new MimeStreamParser();
        // mime4j removes the transfer encoding (base64, quoted-printable) before calling body(),
        // so the stored bytes are already decoded.
        parser.setContentDecoding(true);
        parser.setContentHandler(new AbstractContentHandler() {
            // Counts body parts entered and is never lowered, so only fields read before the first
            // body part count as the message's own headers.
            private int depth;
            private String disposition;

            @Override
            public void startHeader() {
                // Reset for each header block so a part without Content-Disposition does not
                // inherit the previous part's value.
                disposition = null;
            }

            @Override
            public void field(Field field) {
                if (depth == 0) {
                    // Only the top-level header fills the map; if a name repeats, the later field
                    // replaces the earlier one.
                    headers.put(field.getName(), field.getBody().trim());
                }
                if ("Content-Disposition".equalsIgnoreCase(field.getName())) {
                    // Remembered at every depth; add uses it for the part whose header was just
                    // read.
                    disposition = field.getBody().trim();
                }
            }

            @Override
            public void startBodyPart() {
                depth++;
            }

            @Override
            public void startMultipart(BodyDescriptor bd) {
                MimeMultipart multipart = new MimeMultipart();
                // The nested multipart is attached to its parent, or to top, before it is pushed,
                // so its own parts land inside it in document order.
                add(multipart, bd.getMimeType());
                open.push(multipart);
            }

            @Override
            public void endMultipart() {
                // Closing the innermost multipart makes its parent the target again.
                open.pop();
            }

            @Override
            public void body(BodyDescriptor bd, InputStream is) throws IOException {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the whole decoded stream into memory, 8 KiB at a time, until read signals
                // the end.
                for (int n; (n = is.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                final byte[] bytes = out.toByteArray();
                Body part;
                if (bd.getMimeType().startsWith("text/")) {
                    // A text part with no charset parameter is read as US-ASCII.
                    String charset = bd.getCharset() == null ? "US-ASCII" : bd.getCharset();
                    Charset cs;
                    try {
                        // Unknown names such as "x-unknown" fall back to UTF-8; an illegal name
                        // makes isSupported throw IllegalCharsetNameException, an
                        // IllegalArgumentException caught below, which also falls back to UTF-8.
                        cs = Charset.isSupported(charset) ? Charset.forName(charset) : Charset.forName("UTF-8");
                    } catch (IllegalArgumentException e) {
                        cs = Charset.forName("UTF-8");
                    }
                    part = new TextBody(new String(bytes, cs));
                } else {
                    // Non-text parts keep their raw bytes; each getInputStream call returns a new
                    // stream over the same array.
                    part = new Body() {
                        @Override
                        public InputStream getInputStream() {
                            return new ByteArrayInputStream(bytes);
                        }
                    };
                }
                add(part, bd.getMimeType());
            }

            private void add(Body part, String mimeType) {
                if (open.isEmpty()) {
                    top.add(part);
                } else {
                    // Wraps the body with its MIME type and the disposition from the header just
                    // parsed.
                    open.peek().addBodyPart(new MimeBodyPart(part, mimeType, disposition));
                }
            }
        });
        try {
            parser.parse(mimeStream);
        } catch (MimeException e) {
            // mime4j parse errors become a MessagingException; I/O errors pass through unchanged.
            throw new MessagingException("not a MIME message", e);
        }
        // An input that produced no body leaves the message body null.
        body = top.isEmpty() ? null : top.get(0);
    }

    private static String joinAddresses(Address[] addresses) {
        StringBuilder joined = new StringBuilder();
        for (Address address : addresses) {
            // The separator goes only between entries, so two addresses give "a@b, c@d".
            if (joined.length() > 0) {
                joined.append(", ");
            }
            joined.append(address.toString());
        }
        return joined.toString();
    }

    /** "Name <a@b>, c@d" as addresses. */
    private static Address[] parseAddresses(String header) {
        // A missing or blank header gives an empty array, never null.
        if (header == null || header.trim().isEmpty()) {
            return new Address[0];
        }
        List<Address> addresses = new ArrayList<>();
        // Splits only on commas followed by an even number of quotes, that is commas outside
        // quoted names: "\"Doe, J\" <j@x>, k@y" gives two items.
        for (String item : header.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
            String text = item.trim();
            int open = text.indexOf('<');
            // The search for '>' starts at '<'; when there is no '<', open is -1 and the search
            // starts at 0.
            int close = text.indexOf('>', open);
            if (open >= 0 && close > open) {
                // The display name is the text before '<' with quotes removed; "Jo <j@x>" gives
                // address "j@x" with personal "Jo", and "<j@x>" gives a null personal.
                String personal = text.substring(0, open).trim().replace("\"", "");
                addresses.add(new Address(text.substring(open + 1, close).trim(), personal.isEmpty() ? null : personal));
            } else if (!text.isEmpty()) {
                // Without angle brackets the whole trimmed item is the address; empty items from
                // stray commas are skipped.
                addresses.add(new Address(text));
            }
        }
        return addresses.toArray(new Address[0]);
    }
}
