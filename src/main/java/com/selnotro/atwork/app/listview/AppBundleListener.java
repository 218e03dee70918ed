/*
 * Callback fired when a bundle in the app list is clicked.
 */
package com.selnotro.atwork.app.listview;

import com.selnotro.atwork.infrastructure.model.app.AppBundles;

public interface AppBundleListener {
    void onBundleClicked(AppBundles appBundle);
}
