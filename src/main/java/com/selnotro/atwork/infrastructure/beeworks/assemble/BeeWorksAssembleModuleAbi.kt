/*
 * Per-module ABI list from the support key; null when absent.
 */
package com.selnotro.atwork.infrastructure.beeworks.assemble

import com.google.gson.annotations.SerializedName

data class BeeWorksAssembleModuleAbi(@SerializedName("support") var support: List<String>? = null)
