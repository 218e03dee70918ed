/*
 * Holds one sticker category and its download status; equality and hashing use only the name, so
 * categories with equal names but different ids count as equal.
 */
package com.w6s.emoji

import com.selnotro.atwork.api.sdk.sticker.responseJson.StickerData

class StickerCategory(val categoryId: String, val name: String, private val version: Int, private val title: String, private val enabled: Boolean, private val order: Int,
                      val coverId: String) {
    /**
     * Starts at DOWNLOAD_UNDO (-1).
     */
    var downloadState: Int = -1
    var progress: Int = -1

    /**
     * The field is JVM-transient, so serializers that honor transient skip the loaded sticker
     * list.
     */
    @Transient
    var stickers: List<StickerData> = ArrayList<StickerData>()

    override fun equals(other: Any?): Boolean {
        if (other != null && other is StickerCategory) {
            if (other === this)
                return true
            else
                return (other as StickerCategory).name.equals(name)
        }
        return false
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    companion object {
        const val DOWNLOAD_DOING = 1
        const val DOWNLOAD_UNDO = -1
    }


}
