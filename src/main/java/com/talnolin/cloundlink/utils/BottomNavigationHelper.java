/*
 * Makes every item of a BottomNavigationView show its label and stop shifting, by reaching into
 * the library's internal menu view.
 */
package com.talnolin.cloundlink.utils;

import android.annotation.SuppressLint;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavigationHelper {
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view) {
        // The first child is assumed to be the menu view; if it is not, the cast throws outside
        // the try block.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        // Any failure while adjusting labels or items is ignored, which can leave the view only
        // partly changed.
        try {
            menuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }
}
