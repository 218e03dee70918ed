/*
 * Decides which main screen entry actions appear in each layout slot and turns them into display
 * items. A fixed map lists candidate actions per layout. Each getter filters its list through
 * isActionAvailable, removes actions already shown in another slot, and cuts the list with
 * takeHead to the layout's itemCount. The chat popup and title bar getters call the above-chat and
 * search bar getters to build their exclusion lists, so their results change with those.
 * toFlowItems and toFlowItem then map the chosen actions to items with a title, an icon and an
 * icon font.
 */
@file:JvmName("MainFlowEntries")

package com.selnotro.atwork.main.popup.flow

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.density.takeHead
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.modules.main.model.MainFlowLayout
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

/**
 * 会话列表上方的入口
 */
private val aboveChatActions = arrayListOf(MainFlowEntryAction.CALENDAR,
    MainFlowEntryAction.ASSIGNMENT,
    MainFlowEntryAction.NEW_BING,
    MainFlowEntryAction.MEETING_CALL,
    MainFlowEntryAction.ROBOT,
    MainFlowEntryAction.VOIP_CALL)


/**
 * Built once when this file's top-level state is initialised, so the SEARCH_BAR entry keeps the
 * getSearchBarActions result from that moment. The getters below call getSearchBarActions again
 * each time. Values are nullable because that result may be null.
 */
private val actionsByLayout: LinkedHashMap<MainFlowLayout, List<MainFlowEntryAction>?> = linkedMapOf(

    MainFlowLayout.ABOVE_CHAT_LIST to aboveChatActions,

    MainFlowLayout.SEARCH_BAR to getSearchBarActions(),

    MainFlowLayout.IN_TITLE_BAR to arrayListOf(MainFlowEntryAction.POP_MORE, MainFlowEntryAction.SEARCH),
    MainFlowLayout.IN_TITLE_BAR_CONTACT to arrayListOf(MainFlowEntryAction.POP_MORE, MainFlowEntryAction.SEARCH),

    /**
     * 会话 右上角 +号 菜单
     */
    MainFlowLayout.IN_CHAT_LIST_POPUP_MORE to arrayListOf(
        MainFlowEntryAction.NEW_DISCUSSION_CHAT,
        MainFlowEntryAction.ADD_FRIEND,
        MainFlowEntryAction.SCAN_QR_CODE).apply {
        // The chat popup lists its own three actions followed by every above-chat action. This
        // lets those actions fall back into the popup when the strip above the chat list is
        // hidden.
        addAll(aboveChatActions)
    },

    /**
     * 地址簿 右上角 +号 菜单
     */
    MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE to arrayListOf(
        MainFlowEntryAction.APPLY_TO_JOIN_ORG,
        MainFlowEntryAction.CREATE_NEW_ORG,
        MainFlowEntryAction.NEW_DISCUSSION_CHAT,
        MainFlowEntryAction.ADD_FRIEND)
)


/**
 * 会话列表上方入口 展示
 */
fun getVisibleAboveChatActions(): List<MainFlowEntryAction>? {

    // Filters by availability, then trims to the slot's item count, then returns null unless more
    // than one remains. Example: if only ROBOT passes the filter, the size is 1, so null is
    // returned and the strip is not shown.
    return actionsByLayout[MainFlowLayout.ABOVE_CHAT_LIST]?.filter { action ->
        isActionAvailable(action)
    }?.takeHead(0, MainFlowLayout.ABOVE_CHAT_LIST.itemCount())?.takeIf {
        // 小于等于 1项 不展示
        it.size > 1
    }


}




/**
 * A null list from the provider stays null. Actions whose toFlowItem result is null, such as
 * ASSIGNMENT, are dropped by mapNotNull.
 */
inline fun toFlowItems(actionProvider: () -> List<MainFlowEntryAction>?): List<MainFlowEntryItem>? {
    return actionProvider()?.mapNotNull { entryAction ->
        toFlowItem(entryAction)
    }
}

/**
 * 会话 右上角 +号 菜单
 */
fun getInChatListPopupActions(): List<MainFlowEntryAction>? {

    val exceptionDupActions: MutableList<MainFlowEntryAction> = mutableListOf()

    // Example: if the above-chat strip shows CALENDAR and ROBOT, both are removed from this popup.
    // If that strip returns null because one or fewer actions were available, they stay in the
    // popup instead.
    exceptionDupActions.addAll(getVisibleAboveChatActions().orEmpty())

    exceptionDupActions.addAll(getInTitleBarActions().orEmpty())

    return actionsByLayout[MainFlowLayout.IN_CHAT_LIST_POPUP_MORE]?.filter { action ->
        isActionAvailable(action) && !exceptionDupActions.contains(action)
    }
}




/**
 * 地址簿 右上角 +号 菜单
 */
fun getInContactListPopupActions(): List<MainFlowEntryAction>? {

    // Nothing is added to this exclusion list, so only isActionAvailable filters the contact
    // popup.
    val exceptionDupActions = mutableListOf<MainFlowEntryAction>()

    return actionsByLayout[MainFlowLayout.IN_CONTACT_LIST_POPUP_MORE]?.filter { action ->
        isActionAvailable(action) && !exceptionDupActions.contains(action)
    }

}


/**
 * 地址簿 title 栏
 */
fun getInTitleBarContactActions(): List<MainFlowEntryAction>? {

    val exceptionDupActions = mutableListOf<MainFlowEntryAction>()

    // 处理去重
    exceptionDupActions.addAll(getSearchBarActions().orEmpty())

    // Example: when the search bar shows SEARCH, this title bar keeps only POP_MORE, if available,
    // before trimming to its item count.
    return actionsByLayout[MainFlowLayout.IN_TITLE_BAR_CONTACT]?.filter { action ->
        isActionAvailable(action) && !exceptionDupActions.contains(action)
    }?.takeHead(0, MainFlowLayout.IN_TITLE_BAR_CONTACT.itemCount())
}


fun getInTitleBarActions(): List<MainFlowEntryAction>? {

    val exceptionDupActions = mutableListOf<MainFlowEntryAction>()

    // 处理去重
    exceptionDupActions.addAll(getSearchBarActions().orEmpty())

    // Same rule as the contact title bar: SEARCH is left out whenever the search bar already
    // offers it.
    return actionsByLayout[MainFlowLayout.IN_TITLE_BAR]?.filter { action ->
        isActionAvailable(action) && !exceptionDupActions.contains(action)
    }?.takeHead(0, MainFlowLayout.IN_TITLE_BAR.itemCount())
}

fun getSearchBarActions(): List<MainFlowEntryAction>? {

    // Returns null rather than an empty list when the bar is hidden; callers turn it into an empty
    // list with orEmpty.
    if (DeviceUtil.shouldShowSearchBar(AppContextHolder.getAppContext())) {
        return  arrayListOf(MainFlowEntryAction.SEARCH)
    }
    return null
}


fun isActionAvailable(action: MainFlowEntryAction): Boolean {


    // Actions without a branch here, such as NEW_BING, ITEM_CONTACT and POP_MORE, fall to else and
    // are always available.
    return when(action) {

        MainFlowEntryAction.VOIP_CALL -> {
            VoipMeetingManager.isVoipEnabled(AppContextHolder.getAppContext())
        }

        MainFlowEntryAction.CALENDAR -> {
            AtworkConfig.CALENDAR_CONFIG.isCalendarEnabled()
        }

        MainFlowEntryAction.ASSIGNMENT -> {
            // Both the local popup config and the domain setting must allow assignments.
            AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.showAssignment() && DomainSettingsManager.getInstance().isAssignmentEnabled()
        }

        MainFlowEntryAction.ROBOT -> {
            AtworkConfig.ROBOT_ENABLED
        }

        MainFlowEntryAction.SEARCH -> {
            AtworkConfig.MAIN_FAB_BOTTOM_POP_CONFIG.showSearch()

        }

        MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
            AtworkConfig.DISCUSSION_CONFIG.isCreateDiscussionEnabled()
        }


        MainFlowEntryAction.MEETING_CALL -> {
            DomainSettingsManager.getInstance().isMeetingEnabled()
        }

        MainFlowEntryAction.SCAN_QR_CODE -> {
            DomainSettingsManager.getInstance().isScanQrCodeEnabled()
        }



        MainFlowEntryAction.CREATE_NEW_ORG -> {
            // Creating an organisation needs all three checks in isMeetingAvailable: two from
            // PersonalShareInfo and one from the domain settings.
            isMeetingAvailable()
        }

        MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
            // Always false, so this action is filtered out of every list built here.
            false
        }
        MainFlowEntryAction.ADD_FRIEND -> {
            AtworkConfig.FRIEND_CONFIG.isAddFriendEnabled()
        }

        else -> {
            true
        }
    }
}


private fun isMeetingAvailable(): Boolean {
    return PersonalShareInfo.getInstance().isCreateOrgEnabled(AppContextHolder.getAppContext())
            && PersonalShareInfo.getInstance().isCreateOrgAllowed(AppContextHolder.getAppContext())
            && DomainSettingsManager.getInstance().isCreateOrgEnabled()
}




/**
 * The when is returned as a value and has no else, so it must name every MainFlowEntryAction
 * constant; adding a constant requires a branch here. Each branch sets the title and icons on the
 * item created with setAction.
 */
fun toFlowItem(actionType: MainFlowEntryAction): MainFlowEntryItem? {
    return MainFlowEntryItem.create().setAction(actionType).run {
        return@run when(actionType) {
            MainFlowEntryAction.VOIP_CALL -> {
                this.setTitle(R.string.session_title_voip_meeting)
                    .setPopupIcon(R.mipmap.icon_voip_conf)
                    .setIconFont(R.string.w6s_skin_icf_nav_av)
            }

            MainFlowEntryAction.CALENDAR -> {
                this.setTitle(R.string.calendar_schedule)
                    .setIcon(R.mipmap.icon_calendar_gray)
                    .setIconFont(R.string.w6s_skin_icf_schedule_entry)
            }

            MainFlowEntryAction.ASSIGNMENT -> {
                // Gives no item, so an ASSIGNMENT action never turns into a display entry.
                null
            }

            MainFlowEntryAction.ROBOT -> {
                this.setTitle(R.string.common_robot)
                    .setIcon(R.mipmap.icon_robot_blue)
                    .setIconFont(R.string.w6s_skin_icf_robot)
            }

            MainFlowEntryAction.SEARCH -> {
                this.setTitle(R.string.action_search)
                    .setIcon(R.mipmap.icon_search)
                    .setIconFont(R.string.w6s_skin_c_secondary_text_icf_search)
            }

            MainFlowEntryAction.NEW_DISCUSSION_CHAT -> {
                this.setTitle(R.string.more_create_discussion_chat)
                    .setPopupIcon(R.mipmap.icon_groupchat)
                    .setIconFont(R.string.w6s_skin_icf_nav_create_group)
            }


            MainFlowEntryAction.MEETING_CALL -> {
                this.setTitle(R.string.video_meeting)
                    .setPopupIcon(R.mipmap.icon_pop_more_start_meeting)
                    .setIconFont(R.string.w6s_skin_icf_nav_meeting)
            }

            MainFlowEntryAction.SCAN_QR_CODE -> {
                this.setTitle(R.string.qrcode)
                    .setPopupIcon(R.mipmap.icon_scan_qrcode_white)
                    .setIconFont(R.string.w6s_skin_icf_nav_scan)
            }

            MainFlowEntryAction.CREATE_NEW_ORG -> {
                this.setTitle(R.string.create_organization)
                    .setPopupIcon(R.mipmap.icon_create_organization)
                    .setIconFont(R.string.w6s_skin_icf_nav_join_org)
            }

            MainFlowEntryAction.APPLY_TO_JOIN_ORG -> {
                this.setTitle(R.string.apply_organization)
                    .setPopupIcon(R.mipmap.icon_apply_org)
                    .setIconFont(R.string.w6s_skin_icf_nav_create_org)
            }
            MainFlowEntryAction.ADD_FRIEND -> {
                this.setTitle(R.string.add_new_friend)
                    .setPopupIcon(R.mipmap.icon_new_friend_pop)
                    .setIconFont(R.string.w6s_skin_icf_nav_add_friend)
            }

            MainFlowEntryAction.NEW_BING -> {
                this.setTitle(R.string.bing)
                    .setPopupIcon(R.mipmap.icon_start_bing)
                    .setIconFont(R.string.w6s_skin_icf_nav_bing)
            }

            // Only a title and popup icon are set here; no icon font is given.
            MainFlowEntryAction.ITEM_CONTACT -> {
                this.setTitle(R.string.item_contact)
                    .setPopupIcon(R.mipmap.icon_contact_white)

            }

            MainFlowEntryAction.POP_MORE -> {
                this.setTitle(R.string.more)
                    .setPopupIcon(R.mipmap.skin_icf_nav_popup_more)
                    .setIconFont(R.string.w6s_skin_icf_nav_popup_more)
            }

        }
    }
}
