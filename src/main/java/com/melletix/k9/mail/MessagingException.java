/*
 * Checked exception for mail failures, optionally wrapping the exception that caused them.
 */
package com.melletix.k9.mail;

public class MessagingException extends Exception {
    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
