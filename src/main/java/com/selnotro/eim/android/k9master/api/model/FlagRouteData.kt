package com.selnotro.eim.android.k9master.api.model

/** The flag a message route sets on the message it opens (MessageReferenceRouteData.flag). */
enum class FlagRouteData {
    SEEN
}
