package com.selnotro.atwork.api.sdk.auth.model;

/** Which entry's records are counted, and whether they are fetched with it. */
public class RecordFetchEntry {

    public String entryId;

    public boolean recFetch;
}
