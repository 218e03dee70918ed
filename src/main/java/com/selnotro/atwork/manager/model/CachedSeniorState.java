package com.selnotro.atwork.manager.model;

/**
 * Whether the login user may see a senior employee, as far as it is known for one contact screen:
 * cachedResult once resolved (null until then), allowOverride when a senior login user may see
 * them, restricted when the screen shows only what the user may see.
 */
public class CachedSeniorState {

    public Boolean cachedResult;

    public boolean allowOverride;

    public boolean restricted;

    public static CachedSeniorState newInstance() {
        return new CachedSeniorState();
    }

    public CachedSeniorState setSenior(boolean senior) {
        this.cachedResult = senior;
        return this;
    }
}
