/*
 * Lookup tables from SeamMode ordinals to case numbers, with the same layout as SeamModeSwitchMap.
 * The second table covers more Result constants, so its numbers differ from that class's table.
 * The two tables cannot be swapped.
 */
package com.w6s.handyfloat.e;

import com.w6s.handyfloat.enums.SeamMode;

public final class LayoutSeamModeSwitchMap {
    /**
     * Left through AutoSize are numbered 1 to 7. For example, the slot at AutoVertical.ordinal()
     * holds 6.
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
        // This table includes ResultHorizontal (5) and ResultVertical (6), so ResultSide moves to
        // 7.
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$ = new int[SeamMode.values().length];
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultLeft.ordinal()] = 1;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultRight.ordinal()] = 2;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultTop.ordinal()] = 3;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultBottom.ordinal()] = 4;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultHorizontal.ordinal()] = 5;
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultVertical.ordinal()] = 6;
        // In SeamModeSwitchMap, ResultSide is 5, which is ResultHorizontal here.
        $SwitchMap$com$w6s$handyfloat$enums$SeamMode$[SeamMode.ResultSide.ordinal()] = 7;
    }
}
