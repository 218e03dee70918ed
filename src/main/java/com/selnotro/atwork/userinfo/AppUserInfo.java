/*
 * User profile mapped by Gson. Each field is bound to its JSON key through @SerializedName, so
 * renaming a Java field keeps the JSON format, but editing an annotation changes it.
 */
package com.selnotro.atwork.userinfo;

import com.google.gson.annotations.SerializedName;

public final class AppUserInfo {

    @SerializedName("appId")
    private String appId;

    @SerializedName("appKey")
    private String appKey;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("username")
    private String username;

    @SerializedName("userid")
    private String userid;

    @SerializedName("mobile")
    private String mobile;

    /**
     * A boxed Long, so an absent pointnum stays null instead of becoming 0.
     */
    @SerializedName("pointnum")
    private Long pointnum;

    @SerializedName("version")
    private String version;


    /**
     * appKey is the only field with a getter; the other fields can only be set from Java code.
     */
    public final String getAppKey() {
        return this.appKey;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setAppKey(String appKey) {
       this.appKey = appKey;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setPointnum(Long pointnum) {
        this.pointnum = pointnum;
    }

    public final void setUserid(String userid) {
        this.userid = userid;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
