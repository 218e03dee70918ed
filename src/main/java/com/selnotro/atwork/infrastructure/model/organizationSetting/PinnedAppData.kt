package com.selnotro.atwork.infrastructure.model.organizationSetting

import com.google.gson.annotations.SerializedName

/**
 * An app an organisation pins to the workbench's common apps card.
 */
class PinnedAppData {
    @SerializedName("app_id")
    var appId: String = ""
}
