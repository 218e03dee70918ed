/*
 * Builds two int arrays, each sized to the number of SessionType constants and indexed by ordinal,
 * that map six session types to the case numbers 1 to 6.
 */
package com.selnotro.atwork.audio.voice.recorder;

import com.selnotro.atwork.infrastructure.model.SessionType;

// Ordinal lookup tables used by switches over SessionType
public final class SessionTypeMapping {
    /**
     * Any SessionType constant not assigned in the static block keeps the default 0. For example,
     * the slot at Discussion's ordinal holds 1, and the slot at SystemApp's ordinal holds 6.
     */
    public static final int[] $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType = new int[SessionType.values().length];
    /**
     * Declared without an initializer. The static block allocates this array after filling the
     * first one and writes the same six values, so the two arrays hold equal contents but are
     * separate objects.
     */
    public static final int[] $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$;

    static {
        SessionType discussion = SessionType.Discussion;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType[discussion.ordinal()] = 1;
        SessionType user = SessionType.User;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType[user.ordinal()] = 2;
        SessionType lightApp = SessionType.LightApp;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType[lightApp.ordinal()] = 3;
        SessionType service = SessionType.Service;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType[service.ordinal()] = 4;
        SessionType nativeApp = SessionType.NativeApp;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType[nativeApp.ordinal()] = 5;
        SessionType systemApp = SessionType.SystemApp;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType[systemApp.ordinal()] = 6;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$ = new int[SessionType.values().length];
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$[discussion.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$[user.ordinal()] = 2;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$[lightApp.ordinal()] = 3;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$[service.ordinal()] = 4;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$[nativeApp.ordinal()] = 5;
        $SwitchMap$com$selnotro$atwork$infrastructure$model$SessionType$[systemApp.ordinal()] = 6;
    }
}
