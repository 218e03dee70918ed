/*
 * Response mapping the JSON "result" array to a list of DiscussionTemplate, parcelled as a count
 * followed by each template.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.google.gson.annotations.SerializedName

data class DiscussionTemplatesResponse(
    @SerializedName(value = "result")
    var discussionTemplates: List<DiscussionTemplate> = arrayListOf()
): BasicResponseJSON() {

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        // The count comes first so the reader knows how many parcelables follow. Each template is
        // written with the same flags.
        parcel.writeInt(discussionTemplates.size)
        discussionTemplates.forEach { template ->
            parcel.writeParcelable(template, p1)
        }
    }

    class DiscussionTemplatesResponseCreator : Parcelable.Creator<DiscussionTemplatesResponse> {
        override fun createFromParcel(parcel: Parcel): DiscussionTemplatesResponse {

            val templatesSize = parcel.readInt()
            val templates = ArrayList<DiscussionTemplate>(templatesSize)
            (0 until templatesSize).forEach { _ ->
                val template = parcel.readParcelable<DiscussionTemplate>(DiscussionTemplatesResponse::class.java.classLoader)
                // Entries that read back as null are dropped, so the list can be shorter than the
                // count: a count of 3 with one null entry gives 2 templates.
                template?.let {
                    templates.add(it)
                }
            }
            return DiscussionTemplatesResponse(templates)
        }

        override fun newArray(p0: Int): Array<DiscussionTemplatesResponse?> {
            return arrayOfNulls(p0)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscussionTemplatesResponse> = DiscussionTemplatesResponseCreator()
    }



}
