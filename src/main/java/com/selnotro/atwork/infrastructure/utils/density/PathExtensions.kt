/*
 * Exposes UrlHandleHelper.checkEndPath as an extension on String.
 */
package com.selnotro.atwork.infrastructure.utils.density

import com.selnotro.atwork.infrastructure.utils.UrlHandleHelper

fun String.checkEndPath(): String = UrlHandleHelper.checkEndPath(this)
