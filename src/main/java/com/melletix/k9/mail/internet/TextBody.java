package com.melletix.k9.mail.internet;

import com.melletix.k9.mail.Body;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A body of text. */
public class TextBody implements Body {
    private final String text;

    public TextBody(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public InputStream getInputStream() {
        // Always encodes as UTF-8, whatever charset the text was decoded from; each call returns a
        // new stream.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
