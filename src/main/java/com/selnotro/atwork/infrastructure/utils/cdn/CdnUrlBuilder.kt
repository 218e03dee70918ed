@file:JvmName("CdnUrlBuilder")

package com.selnotro.atwork.infrastructure.utils.cdn

import android.net.Uri
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.cdn.CdnProducer
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils
import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator
import java.util.UUID

/**
 * Adds the aliyun "AUTH_A" auth_key to urls on the cdn domain when the cdn is enabled.
 */
fun applyCdnAuth(mediaUrl: String): String {
    if (!AtworkConfig.cdnConfig.isCdnEnabled) {
        return mediaUrl
    }

    // This is a plain substring test, so the domain may appear anywhere in the URL.
    if (!mediaUrl.contains(AtworkConfig.cdnConfig.cdnDomain())) {
        return mediaUrl
    }

    // Only ALIYUN with AUTH_A is signed. Everything else returns unchanged.
    return when (AtworkConfig.cdnConfig.cdnProducer()) {
        CdnProducer.ALIYUN -> {
            val type = AtworkConfig.cdnConfig.cdnAuthType()
            return when (type) {
                "AUTH_A" -> {
                    buildAuthUrl(mediaUrl)
                }
                else -> mediaUrl
            }
        }
        else -> mediaUrl
    }
}

private fun buildAuthUrl(mediaUrl: String): String {
    val authKey = AtworkConfig.cdnConfig.cdnAuthKey()
    // Unix seconds plus the configured lifetime, e.g. 1000000000 + 1800 = 1000001800.
    val expireTime = DateTimeUtil.getCurrentTimeWithOffset() / 1000 + AtworkConfig.cdnConfig.cdnAuthExpireSeconds()
    //这里是将 UUID 的格式设置为没有短线的格式
    val uuid = UUID.randomUUID().toString()
    // 32 hex characters.
    val randomJ = uuid.replace("-","")
    val uri = Uri.parse(mediaUrl)
    val uriPath = uri.path
    // The "0" here is the uid and must equal uid in the auth_key below, or the signature will not
    // verify.
    val codeOri = "$uriPath-$expireTime-$randomJ-0-$authKey" //       STRING TO SIGN FROM URI PATH, EXPIRE TIME, UUID AND THE KEY
    val md5 = AesKeyGenerator.md5Hex(codeOri) // MESSAGE DIGEST OF THE CODE
    val uid = 0.toLong()
    // auth_key is timestamp-rand-uid-md5. The key itself never appears in the URL.
    val newUri = "$expireTime-$randomJ-$uid-$md5"
    val url = DomainParamUtils.replaceQueryParam(mediaUrl, "auth_key", newUri)
    return url
}
