/*
 * Tells whether a platform list holds exactly the uppercase string ANDROID.
 */
package com.selnotro.atwork.infrastructure.model.workbench

fun supportsAndroid(platforms: List<String>): Boolean {
    return platforms.contains("ANDROID")
}
