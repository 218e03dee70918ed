package com.selnotro.atwork.infrastructure.newmessage.post.notify;

/**
 * A notice about an organization, such as an application to join it.
 */
public class OrgNotifyMessage {

    /** The notice source, and the id of the session organization notices arrive in. */
    public static final String FROM = "org_notice";
}
