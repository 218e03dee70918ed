/*
 * Loads the login user through LoginUserLoader. The callback then builds a UserSelectControlAction
 * in SELECT mode for DISCUSSION with that user already selected, and starts UserSelectActivity for
 * a result. A load error goes to ErrorHandleUtil and no screen opens.
 */
package com.selnotro.atwork.menuactions

import android.app.Activity
import com.selnotro.atwork.api.sdk.user.callback.UserInfoCallback
import com.selnotro.atwork.routeaction.RouteAction
import com.selnotro.atwork.route.model.RouteParams
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ErrorHandleUtil

// Opens the user selector for a new discussion, with the login user already selected
class UserSelectAction(params: RouteParams?) : RouteAction(params) {
    /**
     * Takes an Activity rather than a Context because the selector is started with
     * startActivityForResult, which only an Activity offers.
     */
    fun selectUsers(context: Activity) {
        LoginUserLoader.load(UserSelectCallback(context))
    }

    class UserSelectCallback(activity: Activity) : UserInfoCallback {
        private val mActivity: Activity = activity

        override fun onError(errorCode: Int, errorMsg: String) {
            ErrorHandleUtil.handleError(errorCode, errorMsg)
        }

        override fun onSuccess(loginUser: User) {
            // The list holds only the login user, so the selector opens with exactly one entry
            // already chosen.
            val selectedItems: ArrayList<User> = ArrayList()
            selectedItems.add(loginUser)

            val action = UserSelectControlAction()
            action.selectMode = UserSelectActivity.SelectMode.SELECT
            action.selectAction = UserSelectActivity.SelectAction.DISCUSSION
            action.setSelectedItems(selectedItems)
            action.title = MainActivity.TAG

            // Request code 10001 is how the activity's result handling must tell this selection
            // apart from its other results.
            mActivity.startActivityForResult(
                UserSelectActivity.getStartIntent(mActivity, action),
                10001
            )
            // The slide-in transition is applied right after the launch so that it takes effect on
            // this start.
            mActivity.overridePendingTransition(
                R.anim.in_from_right,
                R.anim.out_to_left
            )
        }
    }
}
