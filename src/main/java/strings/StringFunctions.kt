/*
 * Returns the last index of a char sequence, -1 when it is empty.
 */
package strings

object StringFunctions {
    @JvmStatic fun lastIndex(s: CharSequence) = s.length - 1
}
