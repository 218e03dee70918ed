package com.melletix.k9.mail;

/** A message's state flags. */
public enum Flag {
    SEEN,
    DELETED,
    DRAFT
}
