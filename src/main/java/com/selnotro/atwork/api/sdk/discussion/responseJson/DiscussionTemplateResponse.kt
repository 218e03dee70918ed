/*
 * Response carrying one DiscussionTemplate from the JSON "result" key, kept private and read
 * through getTemplate. Parcelling writes only that template, and the creator rebuilds the response
 * from it.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.google.gson.annotations.SerializedName

data class DiscussionTemplateResponse(
    @SerializedName(value = "result")
    private var template: DiscussionTemplate ? = null
): BasicResponseJSON() {

    fun getTemplate(): DiscussionTemplate? = template

    /**
     * A null template is written as Parcel's null marker, and readParcelable then returns null, so
     * the creator passes null straight into the constructor.
     */
    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeParcelable(template, p1)
    }

    class DiscussionTemplateResponseCreator : Parcelable.Creator<DiscussionTemplateResponse> {
        override fun createFromParcel(parcel: Parcel): DiscussionTemplateResponse {
            val template = parcel.readParcelable<DiscussionTemplate>(DiscussionTemplateResponse::class.java.classLoader)
            return DiscussionTemplateResponse(template)
        }

        override fun newArray(p0: Int): Array<DiscussionTemplateResponse?> {
            return arrayOfNulls(p0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionTemplateResponse> = DiscussionTemplateResponseCreator()
    }
}
