package com.selnotro.atwork.infrastructure.model.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The domain's settings, part of a {@link DomainConfig}.
 */
public class DomainSettings {

    @SerializedName("qrcode_content")
    public String qrcodeContent;

    @SerializedName("download_url")
    public String downloadUrl;

    /** The config these settings were read with; null until one is set. */
    private transient DomainConfig domainConfig;

    public DomainConfig getDomainConfig() {
        return domainConfig;
    }

    public void setDomainConfig(DomainConfig domainConfig) {
        this.domainConfig = domainConfig;
    }

    public String getQrcodeContent() {
        return qrcodeContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
