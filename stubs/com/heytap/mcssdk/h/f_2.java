package com.heytap.mcssdk.h;

/** Stand-in for the Heytap push SDK's sub-account/tag item (shortened name f). */
public class f_2 {
    public String content;
}
