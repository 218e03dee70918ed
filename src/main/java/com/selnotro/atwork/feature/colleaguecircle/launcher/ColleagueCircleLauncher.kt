/*
 * Opens the colleague circle screens from native code. Each public entry first asks
 * ColleagueCircleWidget whether the widget release is valid, and only in that async callback
 * builds a WebViewControlAction with the detail, main or share URL. openAction then sets up the
 * action and hands a WebViewActivity intent, tagged for circle biometric protection, to
 * BiometricLockManager. When the check fails, a toast is shown and nothing opens. openArticleShare
 * prepares an article's title, link and cover before passing them to openShare.
 */
@file:JvmName("ColleagueCircleLauncher")

package com.selnotro.atwork.feature.colleaguecircle.launcher

import android.content.Context
import android.net.Uri
import com.selnotro.atwork.biometric.route.BiometricLockManager
import com.selnotro.atwork.biometric.route.TaggedIntentRoute
import com.selnotro.atwork.colleaguecircle.setColleagueCircleDetailEntryUrl
import com.selnotro.atwork.colleaguecircle.setColleagueCircleMainEntryUrl
import com.selnotro.atwork.colleaguecircle.setColleagueCircleShareEntryUrl
import com.selnotro.atwork.feature.colleaguecircle.widget.ColleagueCircleWidget
import com.selnotro.atwork.route.model.ActivityInfo2 as TaggedActivityInfo
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtil
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.oct.R
import com.velbevan.workplus.ui.component.ToastUtil

fun openDetail(
    context: Context,
    userId: String,
    domainId: String,
    username: String,
    orgCode: String,
) {
    ColleagueCircleWidget.openWidget(context) { isValid ->
        if (!isValid) return@openWidget showUnavailable(context)
        val action = WebViewControlAction.newAction()
        val entryAction = action.setColleagueCircleDetailEntryUrl(
            userId = userId,
            domainId = domainId,
            username = username,
            orgCode = orgCode,
        )
        openAction(context, entryAction)
    }
}

fun openMain(context: Context) {
    ColleagueCircleWidget.openWidget(context) { isValid ->
        if (!isValid) return@openWidget showUnavailable(context)
        val action = WebViewControlAction.newAction()
        val entryAction = action.setColleagueCircleMainEntryUrl()
        openAction(context, entryAction)
    }
}

fun openArticleShare(context: Context, orgCode: String, itemData: ArticleItem) {
    // The cover is coverMediaId if it is non-empty, otherwise mCoverUrl if that is non-empty,
    // otherwise an empty icon.
    var thumbUrl = if (StringUtil.isEmpty(itemData.coverMediaId)) {
        ""
    } else {
        itemData.coverMediaId
    }
    if (StringUtil.isEmpty(thumbUrl) && !StringUtil.isEmpty(itemData.mCoverUrl)) {
        thumbUrl = itemData.mCoverUrl
    }

    // Every character outside letters, digits and this allowed set is percent-encoded. '%' is
    // allowed, so escapes already present stay unchanged. For example, the title 'Q&A 2' becomes
    // 'Q&A%202', and a null title becomes an empty string.
    val encodedTitle = Uri.encode(itemData.title.orEmpty(), "@&=*+-_.,:!?()/~'%")
    val encodedUrl = Uri.encode(itemData.url, "@&=*+-_.,:!?()/~'%")
    // The icon and forwardMode go through without encoding.
    openShare(
        context,
        summary = encodedTitle,
        orgCode = orgCode,
        icon = thumbUrl,
        shareUrl = encodedUrl,
        forwardMode = itemData.mForwardMode,
    )
}

fun openShare(
    context: Context,
    summary: String,
    orgCode: String,
    icon: String,
    shareUrl: String,
    forwardMode: String,
) {
    ColleagueCircleWidget.openWidget(context) { isValid ->
        if (!isValid) return@openWidget showUnavailable(context)
        val action = WebViewControlAction.newAction()
        val entryAction = action.setColleagueCircleShareEntryUrl(
            summary = summary,
            orgCode = orgCode,
            icon = icon,
            shareUrl = shareUrl,
            forwardMode = forwardMode,
        )
        openAction(context, entryAction)
    }
}

/** The widget is not released (or its check failed): nothing opens, and the user is told. */
private fun showUnavailable(context: Context) {
    ToastUtil.showToastMessage(context.getString(R.string.robot_not_open_associates))
}

private fun openAction(context: Context, action: WebViewControlAction) {
    // The action is set up before the intent is created, so WebViewActivity.getIntent gets it with
    // the action bar hidden and the display settings already applied.
    action.setShowActionBar(false).setVisible(false).setDisplayType(3)

    val animKey = "colleagueCircle"
    // The route carries exactly one tag, the CIRCLE item's activity tag, plus the animation key.
    // BiometricLockManager.onShow receives this route rather than the bare intent.
    val tags = ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.CIRCLE.transferToActivityTag())
    val biometricActivityInfo = TaggedActivityInfo(null, animKey, tags)
    val intent = WebViewActivity.getIntent(context, action)
    val taggedIntentRoute = TaggedIntentRoute(biometricActivityInfo, intent)
    BiometricLockManager.onShow(context, taggedIntentRoute)
}
