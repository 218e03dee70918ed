/*
 * Response model that adds the "result" array of DomainBrief entries to BasicResponseJSON's common
 * fields. Its Parcelable support carries only a single int marker, which the CREATOR reads back to
 * decide between null and a new instance.
 */
package com.selnotro.atwork.api.sdk.domain.model.response

import android.os.Parcel
import android.os.Parcelable
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.domain.DomainBrief
import com.google.gson.annotations.SerializedName

class QueryMultiDomainsResponse : BasicResponseJSON() {

    @SerializedName("result")
    var domains: List<DomainBrief>? = null

    /**
     * Writes only the marker 1, so a parcel written here makes createFromParcel below take its
     * non-null branch.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<QueryMultiDomainsResponse> = object : Parcelable.Creator<QueryMultiDomainsResponse> {
            override fun createFromParcel(source: Parcel): QueryMultiDomainsResponse? {
                // A marker of 0 yields null, and any other value, such as the 1 written above,
                // yields a new object whose domains is still null.
                return if (source.readInt() == 0) {
                    null;
                } else {
                    QueryMultiDomainsResponse()
                }
            }

            override fun newArray(size: Int): Array<QueryMultiDomainsResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
