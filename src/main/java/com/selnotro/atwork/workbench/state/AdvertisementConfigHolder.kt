/*
 * Wraps an optional advertisement config; hasConfig is true only when one is given.
 */
package com.selnotro.atwork.workbench.state

import com.selnotro.atwork.infrastructure.model.advertisement.AdminAdvertisementConfig

class AdvertisementConfigHolder(val config: AdminAdvertisementConfig? = null) {
    fun hasConfig() = config != null
}
