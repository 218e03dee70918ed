package com.selnotro.atwork.infrastructure.utils.density

/**
 * At most [count] items from [start] on; fewer when the list ends first.
 */
fun <T> List<T>.takeHead(start: Int, count: Int): List<T> {
    if (start >= size || count <= 0) return emptyList()
    return subList(start, minOf(size, start + count))
}
