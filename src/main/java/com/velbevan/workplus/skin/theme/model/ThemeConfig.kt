/*
 * Describes one skin theme read by Gson and exposed as a SkinThemeSource. JSON fields set name,
 * version, fonts, iconfont, colors and dark-mode settings, while source and isDarkTheme are set in
 * code: isDarkTheme adds a suffix to themeKey, and source, when present, supplies baseUrl.
 * getColors flattens the nested color map once and caches it. Equality and hashing cover the JSON
 * fields plus isDarkTheme, but not source or the color cache.
 */
package com.velbevan.workplus.skin.theme.model

import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeInfo
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeSource
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

class ThemeConfig : SkinThemeSource {

    @SerializedName("theme")
    var theme: String = ""

    @SerializedName("version")
    var version: Int = 0

    /**
     * Used only by equals, hashCode and toString.
     */
    @SerializedName("timestamp")
    private var timestamp: Long = 0

    @SerializedName("font")
    var font: FontConfig? = null

    @SerializedName("iconfont")
    var iconfont: IconfontConfig? = null

    /**
     * Gson reads nested JSON objects here as LinkedTreeMap; flattenColors keeps only string values
     * and one level of such maps.
     */
    @SerializedName("color")
    var color: HashMap<String, Any>? = null

    @SerializedName("dark")
    var dark: DarkModeConfig? = null

    /**
     * Excluded from equals and hashCode, so two configs differing only in source compare equal.
     */
    var source: SkinThemeInfo? = null

    /**
     * Filled on the first getColors call with a non-null color and never cleared, so later changes
     * to color are not seen.
     */
    private var flatColors: HashMap<String, String>? = null

    var isDarkTheme: Boolean = false

    val themeKey: String
        get() {
            // For example theme "blue" with isDarkTheme true gives "blue_dark"; false gives
            // "blue".
            val postfix = if (isDarkTheme) "_dark" else ""
            return "$theme$postfix"
        }

    fun hasSource(): Boolean {
        return source != null
    }

    override val baseUrl: String
        get() = if (hasSource()) {
            source!!.baseUrl
        } else {
            "inner/$theme/$version/"
        }

    fun hasFontResource(): Boolean {
        // Only the regular resource string counts; a bold-only font or an empty string gives
        // false.
        return !font?.regularResource?.resource.isNullOrEmpty()
    }

    fun hasNativeIconfont(): Boolean {
        // True even when the definition is null or empty, unlike hasIconfontDefinition.
        return iconfont?.nativeFontResource != null
    }

    fun hasIconfontDefinition(): Boolean {
        return !iconfont?.nativeFontResource?.definition.isNullOrEmpty()
    }

    fun getColors(): HashMap<String, String>? {
        // While color is null the cache stays null, so every call logs again and returns null.
        if (flatColors == null) {
            if (color != null) {
                flatColors = flattenColors(color!!)
            }

            LogUtil.log("skin theme color data -> $flatColors")
        }

        return flatColors
    }

    // Nested color groups are flattened into keys of the form "group_name"
    private fun flattenColors(map: HashMap<String, Any>): HashMap<String, String> {
        val result = HashMap<String, String>()
        map.entries.forEach {
            // Non-string, non-map values such as numbers or lists are dropped.
            if (it.value is String) {
                result[it.key] = it.value as String
            }

            if (it.value is LinkedTreeMap<*, *>) {
                val childMap = HashMap<String, Any>()
                (it.value as LinkedTreeMap<*, *>).entries.forEach { childEntries ->
                    if (childEntries.value is String) {
                        childMap["${it.key}_${childEntries.key as String}"] = childEntries.value as String
                    }
                }

                // childMap holds only strings, so this call copies them unchanged; a flattened key
                // equal to a top-level key overwrites it or is overwritten depending on HashMap
                // iteration order.
                result.putAll(flattenColors(childMap))
            }
        }

        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeConfig) return false

        return theme == other.theme
            && version == other.version
            && timestamp == other.timestamp
            && font == other.font
            && iconfont == other.iconfont
            && color == other.color
            && dark == other.dark
            && isDarkTheme == other.isDarkTheme
    }

    /**
     * Combines the same fields as equals, in the same order, so equal configs hash equally.
     */
    override fun hashCode(): Int {
        var result = theme.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (font?.hashCode() ?: 0)
        result = 31 * result + (iconfont?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (dark?.hashCode() ?: 0)
        result = 31 * result + (if (isDarkTheme) 1 else 0)

        return result
    }

    override fun toString(): String {
        // Omits source and the flattened color cache.
        return "SkinTheme(theme=$theme, version=$version, timestamp=$timestamp, font=$font, iconFont=$iconfont, color=$color, dark=$dark, isDarkTheme=$isDarkTheme)"
    }
}
