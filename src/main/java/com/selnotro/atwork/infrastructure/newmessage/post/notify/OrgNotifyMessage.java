package com.selnotro.atwork.infrastructure.newmessage.post.notify;

import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.UserIdentity;
import com.selnotro.atwork.infrastructure.newmessage.post.NotifyPostMessage;

/**
 * A notice about an organization, such as an application to join it: what happened (operation),
 * to which organization, who applied (addresser) and who decided (auditor).
 */
public class OrgNotifyMessage extends NotifyPostMessage {

    /** The notice source, and the id of the session organization notices arrive in. */
    public static final String FROM = "org_notice";

    /** The operations a notice tells of. */
    public static final class Operation {
        public static final String APPLYING = "APPLYING";
        public static final String APPROVED = "APPROVED";
        public static final String REJECTED = "REJECTED";

        private Operation() {
        }
    }

    /** A user named in a notice, with the name to show. */
    public static class Operator extends UserIdentity {
        public String displayName = "";
    }

    public String mOperation;

    public String mOrgCode;

    public String mOrgName;

    public String mOrgLogo;

    public Operator mAddresser = new Operator();

    public Operator mAuditor = new Operator();

    /** The organization as far as the notice tells of it, for when the server can't be asked. */
    public Organization getBasicOrg() {
        Organization organization = new Organization();
        organization.orgCode = mOrgCode;
        organization.name = mOrgName;
        organization.logo = mOrgLogo;
        organization.domainId = mFromDomain;
        return organization;
    }
}
