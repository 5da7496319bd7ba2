/*
 * Replaces at index, or appends when index is at or past the end. For example, index 7 on a 3-item
 * list appends at position 3.
 */
package app.extensions

fun <T : Any?> MutableList<T>.setOrAdd(index: Int, element: T) {
    if (index < size)
        this[index] = element
    else
        this.add(element)
}
