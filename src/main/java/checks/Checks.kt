/*
 * Returns a non-null value unchanged, otherwise throws IllegalArgumentException with the message.
 */
package checks

object Checks {
    @JvmStatic fun <T> requireNonNull(value: T?, message: String): T = value ?: throw IllegalArgumentException(message)
}
