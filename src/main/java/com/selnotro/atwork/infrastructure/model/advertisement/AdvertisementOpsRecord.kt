package com.selnotro.atwork.infrastructure.model.advertisement

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * One thing the user did with an advertisement, as reported to the server.
 */
class AdvertisementOpsRecord {

    companion object {
        /** Only the fields marked @Expose are reported. */
        @JvmStatic
        fun createGson(): Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
    }
}
