/*
 * Compares two nullable values with Kotlin equality, so two nulls are equal.
 */
package objects

object ObjectsHelper {
    fun areEqual(a: Any?, b: Any?): Boolean = a == b
}
