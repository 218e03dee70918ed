/*
 * Table indexed by DiscussionMemberItemInfoType ordinal that gives ADD 1 and REMOVE 2, leaving 0
 * for every other constant.
 */
package com.selnotro.atwork.modules.discussion.fragment;

import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType;

public final class DiscussionMemberItemTypeMap {
    /**
     * Sized from values(), so every constant's ordinal indexes in bounds.
     */
    public static final int[] $SwitchMap$com$selnotro$atwork$modules$discussion$model$DiscussionMemberItemInfoType = new int[DiscussionMemberItemInfoType.values().length];

    static {
        $SwitchMap$com$selnotro$atwork$modules$discussion$model$DiscussionMemberItemInfoType[DiscussionMemberItemInfoType.ADD.ordinal()] = 1;
        $SwitchMap$com$selnotro$atwork$modules$discussion$model$DiscussionMemberItemInfoType[DiscussionMemberItemInfoType.REMOVE.ordinal()] = 2;
    }
}
