package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkVoipAccountInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkVoipAccountInfo {
    private String account;
    public String getAccount() { return account; }
    private String number;
    public String getNumber() { return number; }
    private String terminal;
    public String getTerminal() { return terminal; }
    public void setAccount(String account) { this.account = account; }
    public void setNumber(String number) { this.number = number; }
    public void setTerminal(String terminal) { this.terminal = terminal; }
}
