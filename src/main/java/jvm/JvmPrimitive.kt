/*
 * Lists the JVM primitive types, each giving its one-letter descriptor as a string.
 */
package jvm

enum class JvmPrimitive(private val code: Char) {
    BOOLEAN('Z'), CHAR('C'), BYTE('B'), SHORT('S'), INT('I'), FLOAT('F'), LONG('J'), DOUBLE('D');

    fun descriptor() = code.toString()
}
