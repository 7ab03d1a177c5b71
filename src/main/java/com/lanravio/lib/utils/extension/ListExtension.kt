/*
 * Deduplicates this list in place, or appends only the elements of otherList it lacks, which also
 * removes them from otherList.
 */
package com.lanravio.lib.utils.extension

fun <T> MutableList<T>.removeDuplicate(otherList: MutableList<T>?) {
    if (otherList.isNullOrEmpty()) {
        val set = LinkedHashSet<T>(this.size)
        set.addAll(this)
        this.clear()
        this.addAll(set)
    } else {
        otherList.removeAll(this)
        this.addAll(otherList)
    }
}
