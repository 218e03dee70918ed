/*
 * Callback contract for reporting a new height value to a listener.
 */
package com.velbevan.workplus.ui.component.common;

public interface SizeListener {

    void onSizeChanged(int height);
}
