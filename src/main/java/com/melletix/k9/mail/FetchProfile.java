package com.melletix.k9.mail;

import java.util.ArrayList;

/** What a fetch should load of each message. */
public class FetchProfile extends ArrayList<FetchProfile.Item> {
    public enum Item {
        FLAGS,
        ENVELOPE,
        BODY
    }
}
