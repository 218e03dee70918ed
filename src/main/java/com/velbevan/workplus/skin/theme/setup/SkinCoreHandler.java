/*
 * Contract for a skin core that is set up with the application context and can be refreshed.
 */
package com.velbevan.workplus.skin.theme.setup;

import android.content.Context;

public interface SkinCoreHandler {

    void init(Context appContext);

    void refresh();
}
