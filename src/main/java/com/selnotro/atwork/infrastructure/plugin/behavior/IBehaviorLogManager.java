package com.selnotro.atwork.infrastructure.plugin.behavior;

/**
 * The behaviour logs modules outside the log module write (the local mail client's), found
 * through BehaviorLogManagerProvider.
 */
public interface IBehaviorLogManager {

    void logLocalEmailLoginClick();

    void logLocalEmailWrite();
}
