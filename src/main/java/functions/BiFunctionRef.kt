/*
 * Declares a two-argument function over nullable values, usable as a lambda.
 */
package functions

fun interface BiFunctionRef {
    fun invoke(a: Any?, b: Any?): Any?
}
