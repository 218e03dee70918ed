/*
 * Callback for login UI events, each delivered with a numeric result and a description.
 */
package com.talnolin.cloundlink.listeners;

import com.talnolin.cloundlink.utils.Constant;

public interface LoginUIListener {
    public void onLoginEvent(Constant.LoginUIEvent event, int result, String description);
}
