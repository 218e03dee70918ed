/*
 * Encrypts a password with AES-128 and returns it as Base64 text, using a key derived from a user
 * name; the same name must yield the same key for the result to match.
 */
package com.selnotro.atwork.api.sdk.auth.cipher

import android.content.Context
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.crypto.AES128Util
import com.selnotro.atwork.infrastructure.utils.crypto.AesKeyGenerator
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util

object PasswordCipher {
@JvmStatic
fun encrypt(context: Context, username: String?, originalPwd: String): String {
    // A null or empty name falls back to the signed-in user's real user name, so the !! only runs
    // on a non-empty value.
    val userName = if (StringUtils.isEmpty(username)) LoginUserInfo.getInstance().getLoginUserRealUserName(context) else username!!

    var aesKey = AesKeyGenerator.generate(userName)

    // the AES-128 key is limited to 16 characters
    if (aesKey.length > 16) {
        // Only longer keys are cut, to their first 16 characters; a shorter key is passed on as
        // generated.
        aesKey = aesKey.substring(0, 16)
    }

    return Base64Util.encode(AES128Util.encrypt(aesKey, originalPwd))
}
}
