/*
 * Returns the only element of an iterable, or null when it is empty or has more than one.
 */
package listutil

object Lists {
    @JvmStatic fun <T> onlyOrNull(iterable: Iterable<T>): T? = iterable.singleOrNull()
}
