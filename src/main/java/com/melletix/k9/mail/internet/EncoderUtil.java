package com.melletix.k9.mail.internet;

import java.nio.charset.Charset;

/** Header words in the RFC 2047 encoded form; mime4j encodes. */
public class EncoderUtil {
    /** The charset is chosen by mime4j, so the one given is not used. */
    public static String encodeEncodedWord(String text, Charset charset) {
        return org.apache.james.mime4j.codec.EncoderUtil.encodeEncodedWord(text,
                org.apache.james.mime4j.codec.EncoderUtil.Usage.TEXT_TOKEN);
    }
}
