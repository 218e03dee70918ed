package com.selnotro.atwork.manager.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One organization's row on the applying screen: who applied last, when, and the notices not yet
 * read. Rows sort newest notice first.
 */
public class ApplyingItem implements Comparable<ApplyingItem> {

    public String orgCode;

    public String orgName;

    public String orgTwName;

    public String orgEnName;

    public String orgLogo;

    public String avatar;

    public String avatarUrl;

    public String banner;

    public String applicantName;

    public long applyTime;

    /** Time of the last notice; -1 when the organization has none. */
    public long time;

    public String content;

    /** The ids of the apply notices of this organization. */
    public List<String> msgIds = new ArrayList<>();

    /** The ids of those notices not read yet. */
    public List<String> unreadMsgIds = new ArrayList<>();

    @Override
    public int compareTo(ApplyingItem other) {
        return Long.compare(other.time, time);
    }
}
