/*
 * Typed reply that carries a widget list under the JSON key result.
 */
package com.selnotro.atwork.api.sdk.widget.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.widget.WidgetList
import com.google.gson.annotations.SerializedName

class WidgetsResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: WidgetList? = null

    /**
     * Equality and hash depend on result only and ignore anything inherited from
     * BasicResponseJSON. A null result hashes to 0, and two responses with null results compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is WidgetsResponse) {
            return this.result == other.result
        }

        return false
    }

    override fun hashCode(): Int {
        return result?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "WidgetsResponse(result=$result)"
    }
}
