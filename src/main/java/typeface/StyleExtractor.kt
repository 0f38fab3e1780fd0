/*
 * Declares how to read weight and italic flag from an arbitrary style object.
 */
package typeface

interface StyleExtractor {
    fun getWeight(o: Any): Int
    fun isItalic(o: Any): Boolean
}
