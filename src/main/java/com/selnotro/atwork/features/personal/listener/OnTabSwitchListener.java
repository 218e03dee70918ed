/*
 * Callback that receives the index of the tab that was switched to.
 */
package com.selnotro.atwork.features.personal.listener;

public interface OnTabSwitchListener {

    void onSwitched(final int position);
}
