/*
 * Requests workbench card content in two forms, list content and shortcut card content. Each
 * request takes the card, a refresh flag and a two-argument callback that receives a Long and the
 * loaded result, and each returns a boolean. WorkbenchContentDefaults forwards calls that carry an
 * argument mask, and Instance is a private-constructor singleton exposed as Companion.
 */
package com.selnotro.atwork.modules.workbench.callback;

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContent;
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchContentCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface WorkbenchContentLoader {
    Instance Companion = WorkbenchContentLoader.Instance.INSTANCE;

    boolean requestListContent(WorkbenchCard card, boolean refresh, Function2<? super Long, ? super WorkbenchContentCallback, Unit> callback);

    boolean requestShortcutCardContent(WorkbenchCard card, boolean refresh, Function2<? super Long, ? super WorkbenchContent, Unit> callback);

    public static final class WorkbenchContentDefaults {


        /**
         * When bit 2 of mask is set, refresh is replaced by false; for example, mask 2 with
         * refresh true calls requestListContent(card, false, callback). A non-null handler throws
         * UnsupportedOperationException instead.
         */
        public static boolean requestListContent(WorkbenchContentLoader loader, WorkbenchCard card, boolean refresh, Function2 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestListContent");
            } else {
                return loader.requestListContent(card, (mask & 2) != 0 ? false : refresh, callback);
            }
        }

        /**
         * Uses the same masking as requestListContent; mask 3 also forces refresh to false, since
         * only bit 2 is tested.
         */
        public static boolean requestShortcutCardContent(WorkbenchContentLoader loader, WorkbenchCard card, boolean refresh, Function2 callback, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestShortcutCardContent");
            } else {
                return loader.requestShortcutCardContent(card, (mask & 2) != 0 ? false : refresh, callback);
            }
        }
    }

    public static final class Instance {
        static final  WorkbenchContentLoader.Instance INSTANCE = new  WorkbenchContentLoader.Instance();

        private  Instance() {
        }
    }
}
