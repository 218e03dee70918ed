/*
 * Builds two lookup tables once, when the class first loads. Each table turns a DevSetting ordinal
 * into a small case number, so a caller indexes it with setting.ordinal() and branches on the
 * result.
 */
package com.selnotro.atwork.apisetting;

import com.selnotro.atwork.modules.dev.model.DevSetting;

// Maps DevSetting ordinals to the case indexes of two switches over DevSetting.
public final class DevSettingSwitchMap {
    /**
     * Sized to the full DevSetting enum, so every ordinal is a valid index. Constants not assigned
     * below keep Java's default 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting = new int[DevSetting.values().length];
    public static final int[] $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting$;

    static {
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting[DevSetting.DORAEMON_KIT.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting[DevSetting.LEAK_CANARY.ordinal()] = 2;
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting[DevSetting.WANGSU_SCE.ordinal()] = 3;
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting[DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY.ordinal()] = 4;
        // Filled separately from the first table, so the same constant can hold different numbers
        // in each. For example, CRASH_TEST_JAVA reads 4 here but 0 in the first table.
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting$ = new int[DevSetting.values().length];
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting$[DevSetting.KILL_PROCESS.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting$[DevSetting.SEND_MSG_LOG.ordinal()] = 2;
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting$[DevSetting.CLEAN_MESSAGE_RECORDS.ordinal()] = 3;
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting$[DevSetting.CRASH_TEST_JAVA.ordinal()] = 4;
        $SwitchMap$com$selnotro$atwork$modules$dev$model$DevSetting$[DevSetting.CRASH_TEST_NATIVE.ordinal()] = 5;
    }
}
