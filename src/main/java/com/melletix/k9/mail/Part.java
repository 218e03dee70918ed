/*
 * Read side of a message or body part that attachment search relies on: its body, MIME type and
 * disposition.
 */
package com.melletix.k9.mail;

public interface Part {
    Body getBody();

    String getMimeType();

    String getDisposition();
}
