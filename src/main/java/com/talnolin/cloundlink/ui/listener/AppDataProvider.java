package com.talnolin.cloundlink.ui.listener;

import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.constant.LdapFrontstageConstant;

/** The application's own directory listener: it logs the results of the searches made under its owner id. */
public class AppDataProvider implements LdapEventListener {
    private static final AppDataProvider INSTANCE = new AppDataProvider();

    public static AppDataProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public void onLdapEvent(LdapFrontstageConstant.Event event, Object object, String ownerId) {
        AppLogger.logTagged("AppDataProvider", "onLdapEvent " + event + " for " + ownerId);
    }
}
