package com.selnotro.atwork.infrastructure.shared.dev

/** How fast a message went out, in bands of its sending time in ms. */
enum class SendMsgSpeed(val maxDuration: Long) {
    FAST(1_000L),
    NORMAL(3_000L),
    SLOW(10_000L),
    VERY_SLOW(Long.MAX_VALUE);

    companion object {
        /** The first band the duration fits in. */
        @JvmStatic
        fun matchSpeed(duration: Long): SendMsgSpeed = values().first { duration <= it.maxDuration }
    }
}
