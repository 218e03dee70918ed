package com.velbevan.workplus.api.model;

/** One user picked in the user select screens: who, their avatar and domain, the name shown. */
public class UserSelectData {

    public String userId;

    public String avatar;

    public String domainId;

    public String name;
}
