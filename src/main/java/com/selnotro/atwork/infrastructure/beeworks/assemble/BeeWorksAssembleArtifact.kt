/*
 * Gson model for the artifact section; abi stays null when absent.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import com.google.gson.annotations.SerializedName

data class BeeWorksAssembleArtifact(@SerializedName("abi") val abi: BeeWorksAssembleArtifactAbi? = null)
