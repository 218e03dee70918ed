package com.melletix.k9.mail;

/** The server refused the account's credentials. */
public class AuthenticationFailedException extends MessagingException {
    public AuthenticationFailedException(String message) {
        super(message);
    }
}
