/*
 * Lookup tables that turn SeamMode constants into small case numbers, indexed by ordinal, for
 * switch statements. Each table is sized to every SeamMode value. Constants that are not assigned
 * stay 0, so they match no case.
 */
package com.w6s.handyfloat.component;

import com.w6s.handyfloat.enums.SeamMode;

public final class SeamModeSwitchMap {
    /**
     * Left through AutoSize are numbered 1 to 7 in declaration order. For example, the slot at
     * Top.ordinal() holds 3.
     */
    public static final int[] $SwitchMap$com$w6s$handyfloat$enums$SeamMode = new int[SeamMode.values().length];
    public static final int[] $SwitchMap$com$w6s$handyfloat$enums$SeamMode$;

    static {
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode[SeamMode.Left.ordinal()] = 1;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode[SeamMode.Right.ordinal()] = 2;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode[SeamMode.Top.ordinal()] = 3;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode[SeamMode.Bottom.ordinal()] = 4;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode[SeamMode.AutoHorizontal.ordinal()] = 5;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode[SeamMode.AutoVertical.ordinal()] = 6;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode[SeamMode.AutoSize.ordinal()] = 7;
        // Second table: ResultLeft through ResultBottom are numbered 1 to 4, and ResultSide is 5.
        // Any other Result constant stays 0.
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$ = new int[SeamMode.values().length];
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultLeft.ordinal()] = 1;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultRight.ordinal()] = 2;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultTop.ordinal()] = 3;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultBottom.ordinal()] = 4;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultSide.ordinal()] = 5;
    }
}
