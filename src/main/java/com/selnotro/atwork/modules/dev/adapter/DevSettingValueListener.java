/*
 * Callback reporting the position whose developer setting value changed.
 */
package com.selnotro.atwork.modules.dev.adapter;

public interface DevSettingValueListener {

    void onValueChanged(int position);
}
