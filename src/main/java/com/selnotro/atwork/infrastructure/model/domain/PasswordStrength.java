package com.selnotro.atwork.infrastructure.model.domain;

/** How strong the domain wants its users' passwords; the register screen tells the rule it sets. */
public enum PasswordStrength {
    WEAK, MIDDLE, STRONG
}
