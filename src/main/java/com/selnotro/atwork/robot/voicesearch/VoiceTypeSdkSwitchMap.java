/*
 * Holds two lookup tables, each indexed by a VoiceTypeSdk constant's ordinal, that turn ALIYUN,
 * MICROSOFT and XUNFEI into the case numbers 1, 2 and 3. Both tables hold the same numbers, and
 * any constant not listed stays at 0.
 */
package com.selnotro.atwork.robot.voicesearch;

import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk;

public final class VoiceTypeSdkSwitchMap {
    public static final int[] $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk = new int[VoiceTypeSdk.values().length];
    /**
     * Declared final without an initializer, so the static block below must assign it exactly
     * once.
     */
    public static final int[] $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk$;

    static {
        VoiceTypeSdk aliyun = VoiceTypeSdk.ALIYUN;
        $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk[aliyun.ordinal()] = 1;
        VoiceTypeSdk microsoft = VoiceTypeSdk.MICROSOFT;
        $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk[microsoft.ordinal()] = 2;
        VoiceTypeSdk xunfei = VoiceTypeSdk.XUNFEI;
        $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk[xunfei.ordinal()] = 3;
        $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk$ = new int[VoiceTypeSdk.values().length];
        $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk$[aliyun.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk$[microsoft.ordinal()] = 2;
        $SwitchMap$com$selnotro$atwork$infrastructure$support$VoiceTypeSdk$[xunfei.ordinal()] = 3;
    }
}
