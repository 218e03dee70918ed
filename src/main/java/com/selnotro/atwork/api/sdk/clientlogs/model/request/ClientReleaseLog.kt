/*
 * Defines the JSON body of a client release log, with every field filled from defaults.
 */
package com.selnotro.atwork.api.sdk.clientlogs.model.request

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.w6s.AppContextHolder
import com.google.gson.annotations.SerializedName

class ClientReleaseLog(@field:SerializedName("timestamp")
                       private var timestamp: Long = DateTimeUtil.getCurrentTimeWithOffset(), @field:SerializedName("type")
                       private var type: String = "install", @field:SerializedName("platform")
                       private var platform: String = "android", @field:SerializedName("domain_id")
                       private var domainId: String = AtworkConfig.DOMAIN_ID, @field:SerializedName("profile")
                       private var profile: String = AtworkConfig.PROFILE, @field:SerializedName("channel")
                       private var channel: String = "default", @field:SerializedName("version")
                       private var version: String = AppInfoUtil.getVersionName(AppContextHolder.getCtxApp()))
