/*
 * Identifies a user by id plus domain, both empty by default, and combines the two into an
 * address.
 */
package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户唯一标示信息
 */
public class UserIdentity implements Serializable {

    /**
     * 用户的唯一标识符
     */
    @Expose
    @SerializedName("user_id")
    public String userId = "";

    /**
     * 域名
     */
    @Expose
    @SerializedName("domain_id")
    public String domainId = "";

    /**
     * 返回用户地址, 格式为 userId@domainId
     */
    public String getUserAddress() {
        // Example: userId "u1" and domainId "d1" give "u1@d1"; a null field prints as "null".
        return String.format("%s@%s", userId, domainId);
    }
}
