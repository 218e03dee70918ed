/*
 * Response body whose result key carries one AppListPage, alongside the fields inherited from
 * BasicResponseJSON.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class QueryAppListByAdminResponse(
    @SerializedName("result") val result: AppListPage? = null
) : BasicResponseJSON()
