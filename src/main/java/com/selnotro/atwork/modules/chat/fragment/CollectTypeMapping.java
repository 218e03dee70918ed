/*
 * Holds two lookup tables indexed by CollectType ordinal and filled once in the static
 * initializer. Each table turns a CollectType into a small case number for a switch statement.
 */
package com.selnotro.atwork.modules.chat.fragment;

import com.selnotro.atwork.modules.chat.activity.CollectType;

public final class CollectTypeMapping {
    public static final int[] $SwitchMap$com$selnotro$atwork$modules$chat$activity$CollectType = new int[CollectType.values().length];
    public static final int[] $SwitchMap$com$selnotro$atwork$modules$chat$activity$CollectType$;

    static {
        // Both tables receive the same entries: DISCUSSION_HELPER maps to 1 and APP_ANNOUNCE to 2.
        // Every other constant keeps the default 0, so a switch on it falls to its default branch.
        CollectType discussionHelper = CollectType.DISCUSSION_HELPER;
        $SwitchMap$com$selnotro$atwork$modules$chat$activity$CollectType[discussionHelper.ordinal()] = 1;
        CollectType appAnnounce = CollectType.APP_ANNOUNCE;
        $SwitchMap$com$selnotro$atwork$modules$chat$activity$CollectType[appAnnounce.ordinal()] = 2;
        // The second table is also sized from values(), so a new CollectType constant grows both
        // tables without changes here.
        $SwitchMap$com$selnotro$atwork$modules$chat$activity$CollectType$ = new int[CollectType.values().length];
        $SwitchMap$com$selnotro$atwork$modules$chat$activity$CollectType$[discussionHelper.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$modules$chat$activity$CollectType$[appAnnounce.ordinal()] = 2;
    }
}
