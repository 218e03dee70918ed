/*
 * Holds the skin theme "result" and flattens it into SkinThemeInfo objects.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeInfo
import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataResponse(@SerializedName("result") private val result: SkinThemeRemoteDataResult?) : BasicResponseJSON() {


    fun buildThemeList(): List<SkinThemeInfo> {

        val skinThemeList = mutableListOf<SkinThemeInfo>()
        // Output keeps patch order. A patch is kept only when some theme's nested id equals its
        // themeId, and the first such theme supplies the name, so patches with no matching theme
        // are dropped.
        result!!.patches!!.forEach { patch ->
            val themeName = result.themes!!.firstOrNull {

                it.themeId!!.id == patch.themeId

            }

            themeName?.let {
                skinThemeList.add(SkinThemeInfo(it.name, patch.md5, patch.mediaId, patch.version, patch.system))
            }
        }

        return skinThemeList
    }
}
