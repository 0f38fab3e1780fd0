/*
 * Declares the three variances and maps each to an integer code.
 */
package variance

enum class Variance { INVARIANT, IN, OUT }

object VarianceCodes {
    // The sign of the variance: -1 for in, 0 for invariant, 1 for out.
    @JvmStatic fun codeOf(kind: Variance) = when (kind) {
        Variance.IN -> -1
        Variance.INVARIANT -> 0
        Variance.OUT -> 1
    }
}
