/*
 * Listener that is told to refresh with new workbench data. It also holds a singleton Companion
 * and a helper that forwards calls carrying a mask.
 */
package com.selnotro.atwork.modules.workbench.callback;

import com.selnotro.atwork.infrastructure.model.workbench.data.WorkbenchData;

public interface WorkbenchRefreshListener {
    Instance Companion = Instance.INSTANCE;

    /**
     * 通知刷新
     *
     */
    void notifyRefresh(WorkbenchData newVersionWb);

    final class Instance {
        static final Instance INSTANCE = new Instance();

        private Instance() {
        }
    }


    public static final class WorkbenchRefreshDefaults {

        /**
         * Bit 1 of mask replaces the data with null, so mask 1 calls notifyRefresh(null); a
         * non-null handler throws instead.
         */
        public static void notifyRefresh(WorkbenchRefreshListener listener, WorkbenchData newVersionWb, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: notifyRefresh");
            } else {
                listener.notifyRefresh((mask & 1) != 0 ? null : newVersionWb);
            }
        }
    }
}
