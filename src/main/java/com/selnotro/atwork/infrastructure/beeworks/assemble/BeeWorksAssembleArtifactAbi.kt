/*
 * Its support list feeds supportedAbis; null means the build default applies.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import com.google.gson.annotations.SerializedName

data class BeeWorksAssembleArtifactAbi(@SerializedName("support") var support: List<String>? = null)
