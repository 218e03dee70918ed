package com.selnotro.atwork.infrastructure.model.voip;

/**
 * Where a call member stands in the call.
 */
public enum UserStatus {
    UserStatus_NotJoined,
    UserStatus_Joined,
    UserStatus_Left,
    UserStatus_Rejected
}
