/*
 * Holds one static flag that openEmailEntry sets to true when mail is opened.
 */
package com.selnotro.atwork.utils

/**
 * 邮箱入口状态标记
 */
class EmailEntryState {
    companion object {
        @JvmField
        var isMailEntering = false
    }
}
