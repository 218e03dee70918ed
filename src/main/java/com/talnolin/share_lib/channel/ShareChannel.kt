/*
 * The single operation every share channel implements: send the given meeting data using the given
 * context.
 */
package com.talnolin.share_lib.channel

import android.content.Context
import com.talnolin.share_lib.ShareParams

interface ShareChannel {
    fun share(data: ShareParams, context: Context)
}
