package com.selnotro.atwork.api.sdk.walletapi.request;

import com.google.gson.annotations.SerializedName;

/**
 * The body of the secure code check: the mobile the code was sent to and the code typed.
 */
public class VerifySecureCodeRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("secure_code")
    public String secureCode;

    public static VerifySecureCodeRequest create() {
        return new VerifySecureCodeRequest();
    }

    /** create, as some screens name it. */
    public static VerifySecureCodeRequest builder() {
        return create();
    }

    public VerifySecureCodeRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public VerifySecureCodeRequest setSecureCode(String secureCode) {
        this.secureCode = secureCode;
        return this;
    }

    /** setMobile, as some screens name it. */
    public VerifySecureCodeRequest mobile(String mobile) {
        return setMobile(mobile);
    }

    /** setSecureCode, as some screens name it. */
    public VerifySecureCodeRequest secureCode(String secureCode) {
        return setSecureCode(secureCode);
    }
}
