/*
 * Models JVM types as a primitive, an array of an element type or an object named by internal
 * name, all compared by value.
 */
package jvmtype

import jvm.JvmPrimitive

interface JvmTypeRef
data class PrimitiveJvmType(val primitive: JvmPrimitive?) : JvmTypeRef
data class ArrayJvmType(val elementType: JvmTypeRef) : JvmTypeRef
data class ObjectJvmType(val internalName: String) : JvmTypeRef
interface JvmTypeFactory
interface SignatureSupport
