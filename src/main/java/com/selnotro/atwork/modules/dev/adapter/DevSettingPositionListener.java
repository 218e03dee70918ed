/*
 * Callback reporting which position in a developer settings list was selected.
 */
package com.selnotro.atwork.modules.dev.adapter;

public interface DevSettingPositionListener {

    void onPositionSelected(int position);
}
