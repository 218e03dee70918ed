/*
 * Builds the three colleague circle entry points by filling a URL template from
 * ColleagueCircleWidget and pointing the same action at the widget's local data path. Each
 * function changes the receiver and returns it, so calls can be chained. ColleagueCircleWidget
 * must be registered before any of them is called.
 */
package com.selnotro.atwork.colleaguecircle

import com.selnotro.atwork.feature.colleaguecircle.widget.ColleagueCircleWidget
import com.selnotro.atwork.infrastructure.model.WebViewControlAction

fun WebViewControlAction.setColleagueCircleDetailEntryUrl(
    userId: String,
    domainId: String,
    username: String,
    orgCode: String,
): WebViewControlAction {
    // A missing detail template becomes an empty string, so filling its placeholders yields an
    // empty URL.
    val template = ColleagueCircleWidget.getDetailUrl().orEmpty()
    val entry = fillUserPlaceholders(
        template,
        userId = userId,
        domainId = domainId,
        username = username,
        orgCode = orgCode,
    )
    return this.setUrl(entry).setLocalPath(ColleagueCircleWidget.getColleagueCircleWidgetDataPath())
}

fun WebViewControlAction.setColleagueCircleMainEntryUrl(): WebViewControlAction {
    // The main URL is set exactly as returned, with no placeholders filled in.
    val entry = ColleagueCircleWidget.getMainUrl().orEmpty()
    return this.setUrl(entry).setLocalPath(ColleagueCircleWidget.getColleagueCircleWidgetDataPath())
}

fun WebViewControlAction.setColleagueCircleShareEntryUrl(
    summary: String,
    orgCode: String,
    icon: String,
    shareUrl: String,
    forwardMode: String,
): WebViewControlAction {
    val template = ColleagueCircleWidget.getShareUrl().orEmpty()
    val entry = fillSharePlaceholders(
        template,
        summary = summary,
        orgCode = orgCode,
        icon = icon,
        shareUrl = shareUrl,
        forwardMode = forwardMode,
    )
    return this.setUrl(entry).setLocalPath(ColleagueCircleWidget.getColleagueCircleWidgetDataPath())
}
