package com.selnotro.atwork.infrastructure.model.wallet;

/**
 * How a red envelope's money is shared: EQUIVALENT gives each share the same amount, RANDOM
 * (a lucky envelope) a random part of the total. The name is what the server is sent as the
 * envelope type.
 */
public enum RedEnvelopeRule {
    EQUIVALENT,
    RANDOM;

    /** The rule of that envelope type, or null when it is none of them. */
    public static RedEnvelopeRule fromEnvelopeType(String envelopeType) {
        for (RedEnvelopeRule rule : values()) {
            if (rule.name().equalsIgnoreCase(envelopeType)) {
                return rule;
            }
        }
        return null;
    }
}
