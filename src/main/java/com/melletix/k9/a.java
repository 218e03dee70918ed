package com.melletix.k9;

/** An account, or a search over accounts, that message counts are kept for. */
public interface a {
    String getUuid();

    String getEmail();
}
