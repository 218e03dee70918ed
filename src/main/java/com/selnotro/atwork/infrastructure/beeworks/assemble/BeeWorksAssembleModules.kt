/*
 * Maps only the zoom key; Gson skips any other module entries.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import com.google.gson.annotations.SerializedName

data class BeeWorksAssembleModules(@SerializedName("zoom") val zoom: BeeWorksAssembleModule? = null)
