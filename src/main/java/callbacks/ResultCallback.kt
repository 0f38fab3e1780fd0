/*
 * Declares a single-method callback that receives one integer.
 */
package callbacks

interface ResultCallback {
    fun a(i: Int)
}
