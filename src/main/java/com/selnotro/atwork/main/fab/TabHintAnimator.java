/*
 * Fills a main-flow entry adapter with the entry list for a tab, and plays the finger slide
 * animation on a view. showEntries matches "im" or "contact" ignoring case and leaves the adapter
 * unchanged for any other tab id.
 */
package com.selnotro.atwork.main.fab;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selnotro.atwork.feature.main.adapter.MainFlowEntryAdapter;
import com.selnotro.atwork.oct.R;

public class TabHintAnimator {

    /**
     * 显示 im tab 的主流程入口
     */
    public static void showImEntries(MainFlowEntryAdapter adapter) {
        adapter.setItems(MainFlowEntryHelper.getMainFlowEntries());
    }

    /**
     * 显示 contact tab 的主流程入口
     */
    public static void showContactEntries(MainFlowEntryAdapter adapter) {
        adapter.setItems(MainFlowEntryHelper.getOrgFlowEntries());
    }

    public static void showEntries(String tabId, MainFlowEntryAdapter adapter) {

        if ("im".equalsIgnoreCase(tabId)) {
            showImEntries(adapter);
        } else if ("contact".equalsIgnoreCase(tabId)) {
            showContactEntries(adapter);
        }
    }

    /**
     * Loads the slide animation from resources on every call and starts it on the given view.
     */
    public static void startFingerAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_notice_finger_move);
        view.startAnimation(animation);
    }
}
