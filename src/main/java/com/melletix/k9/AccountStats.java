package com.melletix.k9;

/** The message counts of an account. */
public class AccountStats {
    public int unreadMessageCount;
}
