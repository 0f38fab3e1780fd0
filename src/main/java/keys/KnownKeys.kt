/*
 * Holds the fixed list of known argument keys, path and data.
 */
package keys

object KnownKeys {
    val keys = listOf("path", "data")
}
