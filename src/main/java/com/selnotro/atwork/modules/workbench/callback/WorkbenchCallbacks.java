/*
 * Marker interface that declares no methods and holds only a singleton Instance constant named
 * Companion.
 */
package com.selnotro.atwork.modules.workbench.callback;

public interface WorkbenchCallbacks {
    Instance Companion = Instance.INSTANCE;

    final class Instance {
        static final Instance INSTANCE = new Instance();

        private Instance() {
        }
    }
}
