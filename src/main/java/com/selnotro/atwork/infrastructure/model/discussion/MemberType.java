/*
 * String constants naming the ORG, INTERNAL_ORG and TEMPLATE member types.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

public class MemberType {

    public static String orgType = "ORG";
    public static String internalOrgType = "INTERNAL_ORG";
    public static String templateType = "TEMPLATE";
}
