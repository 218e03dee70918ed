/*
 * Package-private base plugin type for the v2t package, adding no methods.
 */
package com.selnotro.atwork.infrastructure.plugin.v2t;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

interface V2TBasePlugin extends Plugin {

}
