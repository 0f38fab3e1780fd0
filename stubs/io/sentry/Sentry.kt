// Stand-ins for Sentry core's shrunk names: serializer, executor service, envelope and the no-op executor's Callable.
package io.sentry

import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.OutputStream
import java.io.Reader
import java.util.concurrent.Callable
import java.util.concurrent.Future

interface c0_2 {
    fun T(envelope: u1_2, stream: OutputStream)
    fun v0(writer: BufferedWriter, value: Any?)
    fun <T> d0(reader: Reader, type: Class<T>): T?
    fun n0(map: Map<String, Any?>): String
    fun D(stream: BufferedInputStream): u1_2?
}

interface g0_2 {
    fun submit(runnable: Runnable): Future<*>
    fun U(timeoutMillis: Long)
}

interface a0_2 {
    fun F(item: p2_2)
    fun H(item: f0_2): g1_2?
}

class u1_2
class p2_2
class f0_2
class g1_2

class s_2(val kind: Int) : Callable<Any?> {
    override fun call(): Any? = null
}
