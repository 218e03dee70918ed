package com.selnotro.atwork.infrastructure.model.skintheme

/**
 * Where a skin theme's files come from: [baseUrl] names the theme's version, [dirName] the folder
 * its files are kept in under the skin root.
 */
interface SkinThemeSource {

    val baseUrl: String

    val dirName: String
        get() = baseUrl
}
