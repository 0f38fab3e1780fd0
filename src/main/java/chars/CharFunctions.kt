/*
 * Compares two characters, optionally ignoring case, through the standard library's Char.equals.
 */
package chars

object CharFunctions {
    @JvmStatic fun equalsChar(a: Char, b: Char, ignoreCase: Boolean) = a.equals(b, ignoreCase)
}
