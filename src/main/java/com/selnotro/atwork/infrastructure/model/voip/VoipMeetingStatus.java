/*
 * Lists meeting outcomes, each with a wire code from intValue that differs from its ordinal.
 */
package com.selnotro.atwork.infrastructure.model.voip;

import androidx.annotation.Nullable;

public enum VoipMeetingStatus {
    SUCCESS {
        @Override
        public int intValue() {
            return 1;
        }
    },
    FAILED {
        @Override
        public int intValue() {
            return 2;
        }
    };

    public abstract int intValue();

    /**
     * Maps 1 to SUCCESS and 2 to FAILED; any other code gives null.
     */
    @Nullable
    public static VoipMeetingStatus valueOf(int intValue) {
        if (1 == intValue) {
            return SUCCESS;

        } else if (2 == intValue) {
            return FAILED;
        }

        return null;
    }

}
