package com.selnotro.atwork.infrastructure.model.voip;

/**
 * A call member's side: the one who started the call, or one who was called.
 */
public enum UserType {
    Originator,
    Recipient
}
