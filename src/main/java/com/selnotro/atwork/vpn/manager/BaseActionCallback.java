/*
 * Abstract ActionCallback base that declares nothing beyond the interface.
 */
package com.selnotro.atwork.vpn.manager;

import com.selnotro.atwork.vpn.callback.ActionCallback;

public abstract class BaseActionCallback implements ActionCallback {
}
