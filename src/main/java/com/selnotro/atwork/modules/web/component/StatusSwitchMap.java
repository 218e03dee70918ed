/*
 * Maps each Status constant's ordinal to a small case number: 1 for BACK, 2 for BEING_CLOSE and 3
 * for CLOSE.
 */
package com.selnotro.atwork.modules.web.component;

public final class StatusSwitchMap {
    /**
     * Sized by Status.values().length so every ordinal is a valid index; statuses not set below
     * stay 0.
     */
    public static final int[] $SwitchMap$com$selnotro$atwork$modules$web$component$Status = new int[Status.values().length];

    static {
        $SwitchMap$com$selnotro$atwork$modules$web$component$Status[Status.BACK.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$modules$web$component$Status[Status.BEING_CLOSE.ordinal()] = 2;
        $SwitchMap$com$selnotro$atwork$modules$web$component$Status[Status.CLOSE.ordinal()] = 3;
    }
}
