/*
 * The three ways a server connection can be secured: none, required STARTTLS, or required SSL/TLS.
 */
package com.melletix.k9.mail;

public enum ConnectionSecurity {
    NONE,
    STARTTLS_REQUIRED,
    SSL_TLS_REQUIRED
}
