/*
 * A value type for one department node, with its id, parent id, type, sort and query. Equality and
 * hashing cover all five fields, and the companion packs two booleans into an int bit mask.
 */
package com.selnotro.atwork.infrastructure.model.orgization

data class DepartmentTree(
    val id:String,
    val parentId:String,
    val type:String,
    val sort:Int,
    val query:Int
) {
    companion object DepartmentTreeCompanion {
        // Combines the two flags into bits 1 and 2
        fun andFlags(first:Boolean, second:Boolean):Int{
            // For example, (true, false) gives 1, (false, true) gives 2, (true, true) gives 3 and
            // (false, false) gives 0.
            return (if(first)1 else 0) or  (if(second)2 else 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is DepartmentTree) {
            return id == other.id &&
                    parentId == other.parentId &&
                    type == other.type &&
                    sort == other.sort &&
                    query == other.query
        }

        return false
    }

    override fun hashCode(): Int {
        // Folds the five field hashes in declaration order with multiplier 31, so trees that are
        // equal under equals always hash alike.
        return (((((id.hashCode() * 31 + parentId.hashCode()) * 31 + type.hashCode()) * 31 + sort.hashCode()) * 31) + query.hashCode())
    }
}
