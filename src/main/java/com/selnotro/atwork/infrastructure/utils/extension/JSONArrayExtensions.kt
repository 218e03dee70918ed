package com.selnotro.atwork.infrastructure.utils.extension

import org.json.JSONArray
import org.json.JSONObject

/** The array's objects, in order; entries that are not objects are left out. */
fun JSONArray.toIterable(): Iterable<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
