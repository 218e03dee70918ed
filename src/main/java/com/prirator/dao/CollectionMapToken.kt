/*
 * Carries the HashMap<String, String> type so Gson can deserialize string maps.
 */
package com.prirator.dao

import com.google.gson.reflect.TypeToken

class CollectionMapToken : TypeToken<HashMap<String, String>>()
