/*
 * The authentication types an account can use; only PLAIN exists here.
 */
package com.melletix.k9.mail;

public enum AuthType {
    PLAIN
}
