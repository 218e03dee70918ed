/*
 * Immutable set of target views and lookup keys for AppDisplayHelper. Either view may be null, and
 * a given app skips the cache and network lookup.
 */
package com.selnotro.atwork.app.display

import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.app.App

class DisplayParams(
    val titleView: TextView? = null,
    val iconView: ImageView? = null,
    val app: App? = null,
    val appId: String? = null,
    val bundleId: String? = null,
    private val placeholderName: String? = null,
    val orgCode: String? = null,
    val defaultTitle: String? = null
)
