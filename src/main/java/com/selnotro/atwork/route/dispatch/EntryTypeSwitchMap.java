/*
 * Maps Session.EntryType constants by ordinal to the case numbers 1 through 5, in the order
 * To_APP, To_Chat_Detail, To_K9Email, To_ORG_APPLYING, To_URL.
 */
package com.selnotro.atwork.route.dispatch;

import com.selnotro.atwork.infrastructure.model.Session;

public final class EntryTypeSwitchMap {
    /**
     * Sized from values().length so every ordinal is a valid index; entry types not set below read
     * 0.
     */
    public static final int[] $SwitchMap$com$selnotro$atwork$infrastructure$model$Session$EntryType = new int[Session.EntryType.values().length];

    static {
        $SwitchMap$com$selnotro$atwork$infrastructure$model$Session$EntryType[Session.EntryType.To_APP.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$Session$EntryType[Session.EntryType.To_Chat_Detail.ordinal()] = 2;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$Session$EntryType[Session.EntryType.To_K9Email.ordinal()] = 3;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$Session$EntryType[Session.EntryType.To_ORG_APPLYING.ordinal()] = 4;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$Session$EntryType[Session.EntryType.To_URL.ordinal()] = 5;
    }
}
