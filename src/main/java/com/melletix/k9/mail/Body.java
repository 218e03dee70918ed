/*
 * A part's content, read as a stream; reading may throw MessagingException.
 */
package com.melletix.k9.mail;

import java.io.InputStream;

public interface Body {
    InputStream getInputStream() throws MessagingException;
}
