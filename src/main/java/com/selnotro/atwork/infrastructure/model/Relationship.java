package com.selnotro.atwork.infrastructure.model;

/**
 * The login user's relation to another user: type 1 followed (a friend), 2 otherwise.
 */
public class Relationship {

    public String userId;

    public int type;
}
