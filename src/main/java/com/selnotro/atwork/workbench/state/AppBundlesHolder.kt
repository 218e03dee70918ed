/*
 * Wraps optional app bundles, which stay null when the holder is built without arguments.
 */
package com.selnotro.atwork.workbench.state

import com.selnotro.atwork.infrastructure.model.app.AppBundles

class AppBundlesHolder (val bundles: AppBundles? = null)
