/*
 * Marker interface that only extends g_2 and declares no members of its own.
 */
package com.velbevan.workplus.skin.theme.handler.setup.view;

import skin.support.widget.g_2;

public interface SkinAware extends g_2 {
}
