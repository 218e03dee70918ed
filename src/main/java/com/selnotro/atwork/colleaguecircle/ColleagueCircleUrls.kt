/*
 * Replaces double-brace tokens in URL templates with the caller's values and inserts each value
 * without any encoding.
 */
package com.selnotro.atwork.colleaguecircle

fun fillUserPlaceholders(
    url: String,
    userId: String,
    domainId: String,
    username: String,
    orgCode: String,
): String {
    // Replacements run in this order, so if an earlier value contains a later token it is filled
    // too: a userId holding {{orgCode}} gets the orgCode value.
    return url
        .replace("{{userId}}", userId)
        .replace("{{domainId}}", domainId)
        .replace("{{orgCode}}", orgCode)
        .replace("{{username}}", username)
}

fun fillSharePlaceholders(
    url: String,
    summary: String,
    orgCode: String,
    icon: String,
    shareUrl: String,
    forwardMode: String,
): String {
    return url
        .replace("{{summary}}", summary)
        .replace("{{orgCode}}", orgCode)
        .replace("{{icon}}", icon)
        .replace("{{url}}", shareUrl)
        .replace("{{forwardMode}}", forwardMode)
}
