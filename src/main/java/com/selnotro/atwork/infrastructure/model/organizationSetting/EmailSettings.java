package com.selnotro.atwork.infrastructure.model.organizationSetting;

import com.google.gson.annotations.SerializedName;

/**
 * How the members of an organization reach the mail server of one mail domain: IMAP or POP3 with
 * SMTP, or an Exchange (EWS) server at serverUrl.
 */
public class EmailSettings {

    @SerializedName("domain")
    public String domain;

    @SerializedName("imap")
    public MailServer imap;

    @SerializedName("pop3")
    public MailServer pop3;

    @SerializedName("smtp")
    public MailServer smtp;

    @SerializedName("exchange")
    public String exchange;

    @SerializedName("server_url")
    public String serverUrl;

    /** Whether the whole address, not the part before "@", signs in. */
    @SerializedName("email_as_username")
    public boolean emailAsUsername;

    public static class MailServer {
        @SerializedName("host")
        public String host;

        @SerializedName("port")
        public int port;

        @SerializedName("use_ssl")
        public boolean useSsl;
    }
}
