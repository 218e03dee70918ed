package lib.core.fund.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a certificate application: the file the certificate is for and the subject to issue it
 * to.
 */
public class CertApplyRequest {

    @SerializedName("file_name")
    public String fileName;

    @SerializedName("subject")
    public String subject;
}
