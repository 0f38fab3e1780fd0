/*
 * Defines a type constructor that carries a captured type projection, and a captured simple type
 * built on it whose nullable copy keeps that same constructor.
 */
package captured

import names.QualifiedName
import types.*
import typesystem.*

open class CapturedProjectionConstructor(val projection: TypeProjection) :
    TypeConstructor(QualifiedName("Captured"), kind = Kind.CAPTURED), CapturedConstructorRef

class LegacyCapturedType(constructor: CapturedProjectionConstructor, nullable: Boolean = false) : SpecialType(constructor, nullable), CapturedTypeRef {
    override fun copy(nullable: Boolean) = LegacyCapturedType(this.constructor as CapturedProjectionConstructor, nullable)
}
