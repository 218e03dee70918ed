/*
 * Root Gson model of the decoded config JSON; modules and artifact stay null when their keys are
 * missing.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import com.google.gson.annotations.SerializedName

data class BeeWorksAssembleInfo(@SerializedName("modules") val modules: BeeWorksAssembleModules? = null,
                                @SerializedName("artifact") val artifact: BeeWorksAssembleArtifact? = null)
