package com.selnotro.atwork.infrastructure.model.dropbox;

/**
 * The cloud-disk settings of one source (a user or an organization), keyed by its id.
 */
public class DropboxConfig {

    public String mSourceId;
}
