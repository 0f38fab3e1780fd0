/*
 * Holds one global, mutable logging switch that starts off.
 */
package omid

object OmidLog {
    @JvmField var enabled = false
}
