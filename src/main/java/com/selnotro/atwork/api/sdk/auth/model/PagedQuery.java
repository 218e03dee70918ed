package com.selnotro.atwork.api.sdk.auth.model;

/** A search by text, one page (skip, limit) at a time. */
public class PagedQuery {

    public String query;

    public String time;

    public int skip;

    public int limit;
}
