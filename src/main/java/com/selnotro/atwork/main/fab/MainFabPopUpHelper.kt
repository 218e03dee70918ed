/*
 * Builds and shows the overflow pop-up menus for the chat list and the contact list. Each entry
 * point converts its action list into flow items and, when that gives a non-null list, hands it to
 * showPopUp. showPopUp adds one row per item and sends a tap back to dispatchAction with that
 * item's action.
 */
package com.selnotro.atwork.main.fab

import android.app.Activity
import android.view.View
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.main.popup.flow.getInChatListPopupActions
import com.selnotro.atwork.main.popup.flow.getInContactListPopupActions
import com.selnotro.atwork.main.popup.flow.toFlowItems
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage

fun showChatListPopUp(anchorView: View) {
    val popUpItems = toFlowItems { getInChatListPopupActions() }

    // A null result means no menu is shown at all.
    if (popUpItems != null) {
        showPopUp(anchorView) { popUpItems }
    }
}

fun showContactListPopUp(anchorView: View) {
    val popUpItems = toFlowItems { getInContactListPopupActions() }

    if (popUpItems != null) {
        showPopUp(anchorView) { popUpItems }
    }
}

/**
 * 在 anchorView 处弹出菜单, 点击某项时按该项的 action 分发处理.
 */
fun showPopUp(anchorView: View, dataProvider: () -> List<MainFlowEntryItem>) {
    W6sPopUpView(anchorView.context).let { popUpView ->
        val items = dataProvider()

        // The row position is the list index, which is how the click listener finds the tapped
        // item.
        items.forEachIndexed { index, item ->
            popUpView.addPopItem(item.title, index, false) { iv ->
                iv.displayImage(DisplayInfo(imageResId = item.iconRes, iconfontResId = item.iconfontRes))
            }
        }

        popUpView.setPopItemOnClickListener(object : W6sPopUpView.OnPopUpItemClickListener {
            override fun onPopUpItemClick(title: String, position: Int) {
                (anchorView.context as? Activity)?.let {
                    // items is the list captured when the menu was built, so a position always
                    // maps to the row the user saw. Taps are dropped when the anchor's context is
                    // not an Activity.
                    dispatchAction(it, items[position].action)
                }
            }
        })

        popUpView.pop(anchorView)
    }
}
