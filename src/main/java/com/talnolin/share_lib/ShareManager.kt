/*
 * A single shared entry point that picks a channel for the requested mode and hands it the share
 * data and context.
 */
package com.talnolin.share_lib

import android.content.Context

class ShareManager private constructor() {

    companion object {
        fun getInstance(): ShareManager = Holder.INSTANCE
    }

    private object Holder {
        /**
         * The nested holder object is initialised on its first access, so the instance is only
         * created the first time getInstance is called.
         */
        val INSTANCE = ShareManager()
    }

    fun share(mode: ShareMode, data: ShareParams, context: Context) {
        val channel = ShareChannelFactory.create(mode)
        channel.share(data, context)
    }
}
