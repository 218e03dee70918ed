package com.selnotro.atwork.infrastructure.support;

/**
 * The app's build-time configuration.
 */
public class AtworkConfig {

    /** Layout settings of the workbench cards. */
    public static final WorkbenchCardConfig WORKBENCH_CARD_CONFIG = new WorkbenchCardConfig();

    public static class WorkbenchCardConfig {
        /** Fixed card height in dp; -1 leaves cards at their own height. */
        public float defaultHeight = -1f;
    }
}
