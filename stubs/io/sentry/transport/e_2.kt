// Stand-in for Sentry's transport clock (shrunk e_2).
package io.sentry.transport

interface e_2 {
    fun getCurrentTimeMillis(): Long
}
