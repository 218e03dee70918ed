/*
 * Extends BasicResponseJSON with a nullable history result that is read from the JSON key
 * "result".
 */
package com.selnotro.atwork.api.sdk.message.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class QueryMessageHistoryResponse(@field:SerializedName("result")
                                  val result: QueryMessageHistoryResult? = null) : BasicResponseJSON()
