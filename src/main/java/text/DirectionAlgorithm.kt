/*
 * Declares an algorithm that finds the first strong text direction within a given length of a
 * sequence.
 */
package text

interface DirectionAlgorithm {
    fun firstStrongDirection(sequence: CharSequence, length: Int): Int
}
