/*
 * Shared SdkListener that adds no overrides of its own and is created only through INSTANCE.
 */
package com.selnotro.atwork.manager;

import com.selnotro.atwork.api.sdk.SdkListener;

public final class DefaultSdkListener implements SdkListener {
    public static final DefaultSdkListener INSTANCE = new DefaultSdkListener();

    private DefaultSdkListener() {
    }

}
