package com.talnolin.cloundlink.receiver;

import com.talnolin.cloundlink.listeners.LoginUIListener;
import com.talnolin.cloundlink.utils.Constant;

/**
 * LoginStateManager's listener: hands each login event on as the broadcast that the login, password and meeting
 * screens listen to. Success carries the description (days before the password expires), failures and password
 * changes "code-description", an authentication failure its code.
 */
public class CallReceiver implements LoginUIListener {
    private static final CallReceiver INSTANCE = new CallReceiver();

    public static CallReceiver getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLoginEvent(Constant.LoginUIEvent event, int result, String description) {
        BroadcastManager broadcasts = BroadcastManager.getInstance();
        switch (event) {
            case VOIP_LOGIN_SUCCESS:
                broadcasts.send("com.talnolin.cloundlink.login.success", description);
                break;
            case AUTH_FAILED:
                broadcasts.send("com.talnolin.cloundlink.login.authfailed", result);
                break;
            case FIRST_CHANGE_PWD:
                broadcasts.send("com.talnolin.cloundlink.login.firstchangepwd", result + "-" + description);
                break;
            case CHANGE_PWD:
                broadcasts.send("com.talnolin.cloundlink.login.changepwd", result + "-" + description);
                break;
            case LOGOUT:
                broadcasts.send("com.talnolin.cloundlink.login.logout", result);
                break;
            default:
                broadcasts.send("com.talnolin.cloundlink.login.failed", result + "-" + description);
                break;
        }
    }
}
