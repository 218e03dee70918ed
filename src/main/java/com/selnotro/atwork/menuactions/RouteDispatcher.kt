/*
 * Maps a robot instruction URI to a single route action. dispatch parses the instruction, wraps
 * the URI in RouteParams and picks the handler by comparing the URI host with these constants.
 * Every handler receives the same params and the calling activity. A host that matches no constant
 * does nothing.
 */
package com.selnotro.atwork.menuactions

import android.app.Activity
import android.net.Uri
import com.selnotro.atwork.app.link.AppLinkAction
import com.selnotro.atwork.features.voip.route.VoipRoute
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.route.model.RouteParams

class RouteDispatcher(private val robotData: RobotData, private val searchValue: String) {

    companion object {
        const val QRCODE_PATH = "qrcode"

        const val OPEN_APP_PATH = "openApp"

        const val VOIP_PATH = "voip"

        const val MAIN_PATH = "main"

        const val USER_PATH = "user"

        const val FEEDBACK_PATH = "feedback"

        const val BING_PATH = "bing"

        const val DISCUSSION_PATH = "discussion"

        const val ABOUT_PATH = "aboutApp"

        const val SETTING_PATH = "setting"
    }


    fun dispatch(context: Activity) {
        val uri = Uri.parse(robotData.instruction)

        if(uri == null) return

        // The params carry only the URI, and each handler reads its query or path from it.
        val params = RouteParams.builder().withUri(uri).build()

        // Matching is exact, case-sensitive string equality, and a null host matches no branch.
        when (uri.host) {
            QRCODE_PATH -> {
                QrcodeRoute(params).open(context)
            }

            OPEN_APP_PATH -> {
                AppLinkAction(params).execute2(context)
            }

            ABOUT_PATH -> {
                AboutAction(params).execute2(context)
            }

            VOIP_PATH -> {
                VoipRoute(params).execute(context)
            }

            // This branch also finishes the calling activity after broadcasting the tab id.
            MAIN_PATH -> {
                MainTabRoute(params).routeToTab(context)
            }

            USER_PATH -> {
                MyAccountRoute(params).open(context)
            }

            FEEDBACK_PATH -> {
                FeedbackAction(params).execute2(context)
            }

            BING_PATH -> {
                BingAction(params).execute2(context)
            }

            DISCUSSION_PATH -> {
                UserSelectAction(params).selectUsers(context)
            }

            SETTING_PATH -> {
                SettingRoute(params).open(context)
            }
        }

    }

}
