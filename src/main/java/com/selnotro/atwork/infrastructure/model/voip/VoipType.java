package com.selnotro.atwork.infrastructure.model.voip;

/**
 * Whether a call carries voice only or video too. Stored by ordinal, so the order stays.
 */
public enum VoipType {
    VOICE,
    VIDEO
}
