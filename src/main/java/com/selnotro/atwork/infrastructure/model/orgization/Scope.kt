/*
 * A parcelable scope named by id, path and name, with an optional organization item and an
 * optional employee item. Equality and hashing use only the id, so two scopes with the same id but
 * different names or items are equal and collapse into one entry in sets or map keys. The parcel
 * form writes the three strings and then the two items, and the creator reads them in that same
 * order.
 */
package com.selnotro.atwork.infrastructure.model.orgization

import android.os.Parcel
import android.os.Parcelable

import com.selnotro.atwork.infrastructure.model.ShowListItem

data class Scope @JvmOverloads constructor(
    val id: String,
    val path: String,
    val name: String,
    val organization: ShowListItem? = null,
    val employee: ShowListItem? = null,
) : Parcelable {

    fun hasOrganization(): Boolean {
        return organization != null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an instance of any subclass never equals a Scope.
        if (other?.javaClass != javaClass) return false

        other as Scope

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Scope(id='$id', path='$path', name='$name', organization=${organization}, employee=$employee)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(path)
        parcel.writeString(name)
        // A null item is written as a null marker, and readParcelable returns it as null again.
        parcel.writeParcelable(organization, flags)
        parcel.writeParcelable(employee, flags)
    }

    companion object CREATOR : Parcelable.Creator<Scope> {
        override fun createFromParcel(parcel: Parcel): Scope? {
            // The three strings are non-null properties, so they are always written. The !! would
            // throw if a parcel held a null in their place.
            return Scope(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(Scope::class.java.classLoader),
                parcel.readParcelable(Scope::class.java.classLoader),
            )
        }

        override fun newArray(size: Int): Array<Scope?> {
            return arrayOfNulls(size)
        }
    }

}
