/*
 * Holds a user's login name, display fields and an encrypted password on top of the id and domain
 * from UserIdentity. The password lives only as CipherUtil ciphertext in secret, which getPassword
 * decrypts and saveLoginPassword sets and persists; toHandleInfo derives a UserHandleInfo from the
 * account.
 */
package com.selnotro.atwork.infrastructure.model.user;

import android.content.Context;

import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.SharedPrefUtils;
import com.selnotro.atwork.infrastructure.utils.crypto.CipherUtil;
import com.google.gson.annotations.SerializedName;

/**
 * 用户信息中包含的用户验证信息
 **/
public class UserAccount extends UserIdentity {

    /**
     * 用户登录名
     */
    @SerializedName("username")
    public String username = "";
    /**
     * 用户登录密钥
     */
    @SerializedName("secret")
    public transient String secret = "";
    /**
     * 用户名
     */
    @SerializedName("name")
    public String name = "";
    /**
     * 用户头像
     */
    @SerializedName("avatar")
    public String avatar = "";
    /**
     * 用户状态
     */
    @SerializedName("status")
    public String status = "";

    /**
     * 登录用户名
     */
    @SerializedName("login_username")
    public String loginUsername;

    private transient String secretKey = "KEY_PLACEHOLDER_";

    /**
     * Both secret and secretKey are transient, so Gson and Java serialization skip them.
     */
    public String getDecryptedSecret() {
        return CipherUtil.decrypt(secret, secretKey);
    }


    /** The login password, decrypted from secret. */
    public String getPassword() {
        return getDecryptedSecret();
    }

    /**
     * Example: name "" and username "u01" gives "u01"; both empty gives "".
     */
    public String getDisplayName() {
        if (!StringUtils.isEmpty(name)) return name;
        if (!StringUtils.isEmpty(username)) return username;

        return "";
    }

    /**
     * secret is set first so the in-memory field and the stored preference hold the same
     * ciphertext.
     */
    public void saveLoginPassword(Context context, String password) {
        secret = CipherUtil.encrypt(password, secretKey);
        SharedPrefUtils.putString(context, "SP_USER_LOGIN_BASIC", "LOGIN_P", secret);
    }

    public UserHandleInfo toHandleInfo() {
        UserHandleInfo userHandleInfo = new UserHandleInfo();
        userHandleInfo.userId = this.userId;
        userHandleInfo.domainId = this.domainId;
        userHandleInfo.nickname = this.name;
        userHandleInfo.avatar = this.avatar;
        // Always "ACTIVATED", regardless of this account's own status.
        userHandleInfo.status = "ACTIVATED";
        return userHandleInfo;
    }
}
