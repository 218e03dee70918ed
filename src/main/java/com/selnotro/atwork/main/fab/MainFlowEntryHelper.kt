/*
 * Decides which entries the main quick-action menu and the organization menu offer, and carries
 * out whichever entry the user picks. getMainFlowEntries and getOrgFlowEntries build ordered lists
 * of MainFlowEntryItem. Each entry is gated on VoIP availability, app config flags or domain
 * settings, checked anew on every call. dispatchAction then turns a MainFlowEntryAction into an
 * activity launch, dialog, permission request, search or nested pop-up. The JvmName annotation
 * gives Java callers a MainFlowEntryHelper class that holds these functions as static methods.
 */
@file:JvmName("MainFlowEntryHelper")

package com.selnotro.atwork.main.fab

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.calendar.schedule.CalendarManager
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.main.popup.extension.handleNewDiscussionChat
import com.selnotro.atwork.manager.BingRoomManager
import com.selnotro.atwork.manager.callback.ResultCallback
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.bing.activity.BingListActivity
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.contact.activity.ContactActivity
import com.selnotro.atwork.modules.login.activity.AddOrCreateOrganizationActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.robot.activity.RobotActivity
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.voip.activity.VoipHistoryActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.utils.MeetingDataValidator
import com.w6s.AppContextHolder

/**
 * The order of the checks below is the order of rows in the menu. The QR-code scan row is the only
 * one added unconditionally, so this list is never empty.
 */
fun getMainFlowEntries(): List<MainFlowEntryItem> {
    val items = arrayListOf<MainFlowEntryItem>()

    // The VoIP row appears only when VoipMeetingManager reports VoIP as enabled for the
    // application context.
    if (VoipMeetingManager.isVoipEnabled(AppContextHolder.getAppContext())) {
        val voipMeetingItem = MainFlowEntryItem.newInstance()
            .action(MainFlowEntryAction.VOIP_CALL)
            .titleRes(R.string.session_title_voip_meeting)
            .iconRes(R.mipmap.icon_voip_conf)
            .iconfontRes(R.string.w6s_skin_icf_nav_av)

        items.add(voipMeetingItem)
    }

    // The video meeting row depends only on its config switch, not on VoIP availability.
    if (AtworkConfig.VIDEO_MEETING_CONFIG.isEnabled) {
        val meetingItem = MainFlowEntryItem.newInstance()
                .action(MainFlowEntryAction.MEETING_CALL)
            .titleRes(R.string.video_meeting)
            .iconRes(R.mipmap.icon_pop_more_start_meeting)
            .iconfontRes(R.string.w6s_skin_icf_nav_meeting)


        items.add(meetingItem)
    }

    // Add friend needs both the local config switch and the domain setting; if either is off, the
    // row is hidden.
    if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isAddFriendEnabled && DomainSettingsManager.getInstance().isAddFriendAllowed) {
        val addFriendItem = MainFlowEntryItem.newInstance()
            .action(MainFlowEntryAction.ADD_FRIEND)
            .titleRes(R.string.add_new_friend)
            .iconRes(R.mipmap.icon_new_friend_pop)
            .iconfontRes(R.string.w6s_skin_icf_nav_add_friend)

        items.add(addFriendItem)
    }

    val qrcodeScanItem = MainFlowEntryItem.newInstance()
        .action(MainFlowEntryAction.SCAN_QR_CODE)
        .titleRes(R.string.qrcode)
        .iconRes(R.mipmap.icon_scan_qrcode_white)
        .iconfontRes(R.string.w6s_skin_icf_nav_scan)

    items.add(qrcodeScanItem)

    // Bing is hidden on emulators even when config enables it.
    if (AtworkConfig.BING_ENABLED && !DeviceUtil.isEmulator(AppContextHolder.getAppContext())) {
        val newBingItem = MainFlowEntryItem.newInstance()
            .action(MainFlowEntryAction.NEW_BING)
            .titleRes(R.string.message_bing)
            .iconRes(R.mipmap.icon_start_bing)
            .iconfontRes(R.string.w6s_skin_icf_nav_bing)

        items.add(newBingItem)
    }

    if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isContactEnabled) {
        // Unlike the other rows, the contact row sets only an image resource and no iconfont
        // resource.
        val contactItem = MainFlowEntryItem.newInstance()
        .action(MainFlowEntryAction.ITEM_CONTACT)
            .titleRes(R.string.item_contact)
            .iconRes(R.mipmap.icon_contact_white)
        items.add(contactItem)
    }

    if (AtworkConfig.DISCUSSION_CONFIG.isEnabled) {
        val newDiscussionChatItem = MainFlowEntryItem.newInstance()
                .action(MainFlowEntryAction.NEW_DISCUSSION_CHAT)
                .titleRes(R.string.more_create_discussion_chat)
                .iconRes(R.mipmap.icon_groupchat)
                .iconfontRes(R.string.w6s_skin_icf_nav_create_group)
        items.add(newDiscussionChatItem)
    }

    return items
}

/**
 * Organization menu. Unlike getMainFlowEntries it has no unconditional row, so it returns an empty
 * list when all four checks fail.
 */
fun getOrgFlowEntries(): List<MainFlowEntryItem> {
    val items = arrayListOf<MainFlowEntryItem>()

    // The apply and create rows are each controlled by their own domain setting, so either can
    // appear without the other.
    if (DomainSettingsManager.getInstance().isApplyJoinOrgAllowed) {
        val applyToJoinOrgItem = MainFlowEntryItem.newInstance()
            .action(MainFlowEntryAction.APPLY_TO_JOIN_ORG)
            .titleRes(R.string.apply_organization)
            .iconRes(R.mipmap.icon_apply_org)
            .iconfontRes(R.string.w6s_skin_icf_nav_create_org)

        items.add(applyToJoinOrgItem)
    }

    if (DomainSettingsManager.getInstance().isCreateOrgAllowed) {
        val createNewOrgItem = MainFlowEntryItem.newInstance()
            .action(MainFlowEntryAction.CREATE_NEW_ORG)
            .titleRes(R.string.create_organization)
            .iconRes(R.mipmap.icon_create_organization)
            .iconfontRes(R.string.w6s_skin_icf_nav_join_org)

        items.add(createNewOrgItem)
    }

    if (AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.isAddFriendEnabled && DomainSettingsManager.getInstance().isAddFriendAllowed) {
        val addFriendItem = MainFlowEntryItem.newInstance()
            .action(MainFlowEntryAction.ADD_FRIEND)
            .titleRes(R.string.add_new_friend)
            .iconRes(R.mipmap.icon_new_friend_pop)
            .iconfontRes(R.string.w6s_skin_icf_nav_add_friend)

        items.add(addFriendItem)
    }

    if (AtworkConfig.DISCUSSION_CONFIG.isEnabled) {
        val newDiscussionChatItem = MainFlowEntryItem.newInstance()
                .action(MainFlowEntryAction.NEW_DISCUSSION_CHAT)
                .titleRes(R.string.more_create_discussion_chat)
                .iconRes(R.mipmap.icon_groupchat)
                .iconfontRes(R.string.w6s_skin_icf_nav_create_group)

        items.add(newDiscussionChatItem)
    }

    return items
}

/**
 * 处理某个[MainFlowEntryAction]需要的动作并执行.
 */
fun handleAction(activity: Activity, action: MainFlowEntryAction) {
    // Passes no layout or anchor. Through this entry SEARCH and POP_MORE do nothing, and CALENDAR
    // opens without binding a red dot.
    dispatchAction(activity, action)
}

/**
 * A null action, or any action without a branch, falls through to the empty else and does nothing.
 * Only SEARCH and POP_MORE read layout; only CALENDAR and POP_MORE read anchorView.
 */
fun dispatchAction(activity: Activity, action: MainFlowEntryAction?, layout: MainParentLayout? = null, anchorView: View? = null) {
    when (action) {
        MainFlowEntryAction.VOIP_CALL -> {
            openVoipHistory(activity)
        }

        MainFlowEntryAction.MEETING_CALL -> {
            // The meeting dialog needs a FragmentActivity, so on a plain Activity the tap is
            // ignored.
            if (activity is FragmentActivity) {
                MeetingDataValidator.showMeetingDialog(activity)
            }
        }

        MainFlowEntryAction.SCAN_QR_CODE -> {
            openQrcodeScan(activity)
        }

        MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
            // When web organization pages are enabled, the apply URL opens in a WebViewActivity
            // and the early return skips the native screen.
            if (AtworkConfig.ORG_WEB_ENABLED) {
                val url = UrlConstantManager.getInstance().applyOrgUrl
                activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.create().setUrl(url).setDescription(activity.getString(R.string.apply_organization)).setVisible(false)))
                return
            }

            val intent = Intent(activity, AddOrCreateOrganizationActivity::class.java)
            val bundle = Bundle()
            // In the native path, this ACTION_TYPE value is the only difference from the
            // CREATE_NEW_ORG branch, which sends ACTION_CREATE_TYPE to the same activity.
            bundle.putString("ACTION_TYPE", "ACTION_ADD_TYPE")
            intent.putExtras(bundle)
            intent.putExtras(bundle)

            activity.startActivity(intent)
        }

        MainFlowEntryAction.CREATE_NEW_ORG -> {
            if (AtworkConfig.ORG_WEB_ENABLED) {
                val url = UrlConstantManager.getInstance().createOrgUrl
                activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.create().setUrl(url).setDescription(activity.getString(R.string.create_organization)).setVisible(false)))
                return
            }

            val intent = Intent(activity, AddOrCreateOrganizationActivity::class.java)
            val bundle = Bundle()
            bundle.putString("ACTION_TYPE", "ACTION_CREATE_TYPE")
            intent.putExtras(bundle)
            intent.putExtras(bundle)

            activity.startActivity(intent)
        }

        MainFlowEntryAction.ADD_FRIEND -> {
            // Add friend has no native fallback. It always opens the web page, whatever
            // ORG_WEB_ENABLED says.
            val url = UrlConstantManager.getInstance().addFriendUrl
            activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.create().setUrl(url).setDescription(activity.getString(R.string.add_new_friend)).setVisible(false)))
        }

        MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
            handleNewDiscussionChat(activity)
        }

        MainFlowEntryAction.NEW_BING -> {
            // The Bing list is started from inside the callback, once the unread room count is
            // delivered. hasUnReadRoom is true for any count above zero: a count of 3 gives true
            // and 0 gives false.
            BingRoomManager.getInstance().getUnreadRoomCount(object: ResultCallback<Int> {
                override fun onSuccess(count: Int) {
                    val hasUnReadRoom = count > 0
                    activity.startActivity(BingListActivity.getStartIntent(activity, hasUnReadRoom));
                }
            })
        }

        MainFlowEntryAction.ITEM_CONTACT -> {
            val intent = ContactActivity.getStartIntent(activity)
            activity.startActivity(intent)
        }

        MainFlowEntryAction.CALENDAR -> {
            // The red dot is bound only when the tapped view is an UnreadTextBehindIconView; the
            // calendar opens either way.
            if (anchorView != null && anchorView is UnreadTextBehindIconView) {
                CalendarManager.get().bindRedDot(activity, anchorView)
            }
            activity.startActivity(CalendarActivity.getStartIntent(activity))
        }

        MainFlowEntryAction.ROBOT -> {
            val intent = Intent()
            intent.setClass(activity, RobotActivity::class.java)
            activity.startActivity(intent)
        }

        MainFlowEntryAction.SEARCH -> {
            // Any layout other than the two lists, including null, makes SEARCH a no-op.
            if (layout == MainParentLayout.IN_CHAT_LIST) {
                searchInChatList(activity)
            } else if (layout == MainParentLayout.IN_CONTACT_LIST) {
                searchInContactList(activity)
            }
        }

        MainFlowEntryAction.POP_MORE -> {
            // Without an anchor there is nothing to attach the pop-up to, so POP_MORE does
            // nothing. Taps inside the pop-up come back into dispatchAction without a layout or
            // anchor, so a nested SEARCH or POP_MORE there would also do nothing.
            if (anchorView != null) {
                if (layout == MainParentLayout.IN_CHAT_LIST) {
                    showChatListPopUp(anchorView)
                } else if (layout == MainParentLayout.IN_CONTACT_LIST) {
                    showContactListPopUp(anchorView)
                }
            }
        }

        else -> {

        }
    }
}

fun openVoipHistory(activity: Activity) {
    activity.startActivity(VoipHistoryActivity.getStartIntent(activity))
}

fun openQrcodeScan(activity: Activity) {
    // While a VoIP call is in progress, scanning is refused with a toast, before any permission
    // request.
    if (VoipMeetingManager.isVoipInProgress()) {
        ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
        return
    }

    // The camera permission is requested on every tap. The scanner starts only from onGranted; a
    // denial instead shows the permission-denied notice for the permission that was refused.
    PermissionManager.getInstance().requestPermissions((activity as Activity), arrayOf(Manifest.permission.CAMERA), object : PermissionCallback {
        override fun onGranted() {
            activity.startActivity((QrcodeScanActivity.getStartIntent(activity)))
        }

        override fun onDenied(permission: String) {
            KeyboardUtils.showPermissionDenied(activity, permission)
        }
    })
}

/**
 * Calls MainActivity's startSearch, so nothing happens from any other activity. Categories are
 * passed in the order added. For example, with discussions and app search enabled and device
 * search off, the array is USER, DISCUSSION, DEPARTMENT, APP, MESSAGES, BING.
 */
private fun searchInChatList(activity: Activity) {
    if (activity is MainActivity) {
        ArrayList<SearchContent>().apply {
            add(SearchContent.SEARCH_USER)

            if (AtworkConfig.DISCUSSION_CONFIG.isEnabled) {
                add(SearchContent.SEARCH_DISCUSSION)
            }
            add(SearchContent.SEARCH_DEPARTMENT)

            if (AtworkConfig.SEARCH_APP_CONFIG.isEnabled) {
                add(SearchContent.SEARCH_APP)
            }
            add(SearchContent.SEARCH_MESSAGES)

            add(SearchContent.SEARCH_BING)

            // Device search is the last category and depends on the domain setting, not on local
            // config.
            if (DomainSettingsManager.getInstance().isDeviceSearchAllowed) {
                add(SearchContent.SEARCH_DEVICE)
            }
        }
            .toTypedArray()
        .run {
            activity.startSearch(*this)
        }
    }
}

/**
 * Contact-list search offers fewer categories than chat-list search, with no app, messages or Bing
 * entries. With discussions and device search both enabled, it passes USER, DISCUSSION,
 * DEPARTMENT, DEVICE.
 */
private fun searchInContactList(activity: Activity) {
    if (activity is MainActivity) {
        ArrayList<SearchContent>().apply {
            add(SearchContent.SEARCH_USER)
            if (AtworkConfig.DISCUSSION_CONFIG.isEnabled) {
                add(SearchContent.SEARCH_DISCUSSION)
            }
            add(SearchContent.SEARCH_DEPARTMENT)

            if (DomainSettingsManager.getInstance().isDeviceSearchAllowed) {
                add(SearchContent.SEARCH_DEVICE)
            }
        }.toTypedArray().run {
            activity.startSearch(*this)
        }
    }
}
