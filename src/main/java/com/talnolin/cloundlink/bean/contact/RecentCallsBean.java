/*
 * Holds one recent call row as plain fields, each with a getter and a setter. It has no
 * constructor of its own, so every field stays null, false or 0 until its setter runs. time and
 * talkTime are kept as strings exactly as given, with no parsing or checks.
 */
package com.talnolin.cloundlink.bean.contact;

public class RecentCallsBean {
    public String getName() { return name; }
    public String getNumber() { return number; }
    public boolean isConf() { return conf; }
    private String account;
    public void setAccount(String account) { this.account = account; }
    private boolean caller;
    public void setCaller(boolean caller) { this.caller = caller; }
    private int id;
    public void setId(int id) { this.id = id; }
    private String name;
    public void setName(String name) { this.name = name; }
    private String number;
    public void setNumber(String number) { this.number = number; }
    private String talkTime;
    public void setTalkTime(String talkTime) { this.talkTime = talkTime; }
    private String time;
    public void setTime(String time) { this.time = time; }
    /**
     * status and serveType are plain ints with no range check, so any value given is kept.
     */
    private int status;
    public void setStatus(int status) { this.status = status; }
    private boolean video;
    public void setVideo(boolean video) { this.video = video; }
    /**
     * conf is read through isConf, declared near the top with getName and getNumber.
     */
    private boolean conf;
    public void setConf(boolean conf) { this.conf = conf; }
    private int serveType;
    public void setServeType(int serveType) { this.serveType = serveType; }
    public String getAccount() { return account; }
    public boolean isCaller() { return caller; }
    public int getId() { return id; }
    public String getTalkTime() { return talkTime; }
    public String getTime() { return time; }
    public int getStatus() { return status; }
    public boolean isVideo() { return video; }
    public int getServeType() { return serveType; }
}
