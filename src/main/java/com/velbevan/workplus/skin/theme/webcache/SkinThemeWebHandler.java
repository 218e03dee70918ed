/*
 * Contract for setup with a context, for deciding whether a URL is covered by the skin, and for
 * mapping it to a resource name. HOLDER is one shared holder instance.
 */
package com.velbevan.workplus.skin.theme.webcache;

import android.content.Context;

public interface SkinThemeWebHandler {

    SingletonHolder HOLDER = SingletonHolder.INSTANCE;

    void init(Context context);

    boolean isSkinned(String url);

    String mapResourceName(String url);

    final class SingletonHolder {
        static final SingletonHolder INSTANCE = new SingletonHolder();

        private SingletonHolder() {}
    }
}
