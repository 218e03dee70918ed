/*
 * Every parameter has a default, so Kotlin emits a no-argument constructor and Gson keeps enabled
 * false, build "source" and version "default" for absent keys.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import com.google.gson.annotations.SerializedName

data class BeeWorksAssembleModule(@SerializedName("enabled") val enabled: Boolean = false,
                                  @SerializedName("build") val build: String? = "source",
                                  @SerializedName("version") val version: String? = "default",
                                  @SerializedName("abi") val abi: BeeWorksAssembleModuleAbi? = null)
