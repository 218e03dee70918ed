package com.selnotro.atwork.api.sdk.contact.model;

/**
 * The window of a contact tree query: how many employees and child departments the server returns
 * per node (skip, limit), and whether the loaded tree is kept in the local cache.
 */
public class ContactRange {

    public static final int DEFAULT_LIMIT = 50;

    private int skip;

    private int limit = DEFAULT_LIMIT;

    private int employeeLimit = DEFAULT_LIMIT;

    private int childLimit = DEFAULT_LIMIT;

    private boolean cacheEnabled = true;

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getEmployeeLimit() {
        return employeeLimit;
    }

    public void setEmployeeLimit(int employeeLimit) {
        this.employeeLimit = employeeLimit;
    }

    public int getChildLimit() {
        return childLimit;
    }

    public void setChildLimit(int childLimit) {
        this.childLimit = childLimit;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /** Where the loaded window of child departments starts, and how many it holds. */
    public int getOrgOffset() {
        return skip;
    }

    public int getOrgCount() {
        return childLimit;
    }

    /** Where the loaded window of employees starts, and how many it holds. */
    public int getEmployeeOffset() {
        return skip;
    }

    public int getEmployeeCount() {
        return employeeLimit;
    }
}
