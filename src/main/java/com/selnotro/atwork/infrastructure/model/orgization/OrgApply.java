package com.selnotro.atwork.infrastructure.model.orgization;

/**
 * An application to join an organization, kept until it is handled: one a org code.
 */
public class OrgApply {

    public String orgCode;

    public String orgName;

    /** The id of the notice message that brought the application. */
    public String msgId;

    /** When the notice was delivered, in milliseconds. */
    public long time;

    public String applicantName;

    public long applyTime;
}
