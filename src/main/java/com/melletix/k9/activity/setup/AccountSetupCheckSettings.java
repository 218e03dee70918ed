package com.melletix.k9.activity.setup;

/** What a check of an account's server settings looks at. */
public class AccountSetupCheckSettings {
    public enum CheckDirection {
        INCOMING,
        OUTGOING
    }
}
