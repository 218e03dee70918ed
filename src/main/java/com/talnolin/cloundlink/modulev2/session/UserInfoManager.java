package com.talnolin.cloundlink.modulev2.session;

public class UserInfoManager {
    private static final UserInfoManager INSTANCE = new UserInfoManager();
    public static UserInfoManager getInstance() { return INSTANCE; }
    private String number;
    public String getNumber() { return number; }
    private String account;
    public String getAccount() { return account; }
    private String displayName;
    public String getDisplayName() { return displayName; }
    private String organizationName;
    public String getOrganizationName() { return organizationName; }
    private int terminalType;
    public int getTerminalType() { return terminalType; }
}
