/*
 * Pairs the segments of a slash-separated name path with the segments of a slash-separated id
 * path, giving one DepartmentPath per name; splitPath trims and splits both inputs.
 */
package app.department.path

import android.text.TextUtils
import com.selnotro.atwork.infrastructure.model.orgization.DepartmentPath
import com.selnotro.atwork.infrastructure.utils.ListUtils

object DepartmentPathParser {
    fun toDepartmentPaths(fullNamePath: String, path: String): Array<DepartmentPath> {
        val arrayList = ArrayList<DepartmentPath>()
        val names = splitPath(fullNamePath, "/")
        val paths = splitPath(path, "/")
        // If either input is empty, the result is empty, even when the other input has segments.
        if (ListUtils.isEmpty(names) || ListUtils.isEmpty(paths)) {
            return emptyArray()
        } else {
            try {
                var i = 0
                for (name in names) {
                    val departmentPath = DepartmentPath()
                    departmentPath.name = name
                    var nextIndex = i + 1
                    // Segments pair by position; with fewer path segments than names this index
                    // throws, the exception is printed, and the pairs built so far are returned.
                    departmentPath.path = paths[i]
                    arrayList.add(departmentPath)
                    i = nextIndex
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return arrayList.toTypedArray()
        }
    }

    fun splitPath(fullPath: String, prefix: String): List<String> {
        if (TextUtils.isEmpty(fullPath)) {
            return ArrayList()
        }
        var fullPath = fullPath
        // One leading and one trailing separator are cut, so "/a/b/" gives ["a", "b"], while a
        // lone "/" gives a single empty segment.
        if (fullPath.startsWith(prefix)) {
            fullPath = fullPath.substring(1, fullPath.length)
        }
        if (fullPath.endsWith(prefix)) {
            fullPath = fullPath.substring(0, fullPath.length - 1)
        }
        return fullPath.split(prefix)
    }
}
