package com.selnotro.atwork.infrastructure.plugin.bugFix;

/**
 * The bug-fix module's manager, found through BugFixManagerProvider. No file of the app calls a
 * member of it.
 */
public interface IW6sBugFixManager {
}
