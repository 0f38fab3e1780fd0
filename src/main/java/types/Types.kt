/*
 * Defines the concrete type model: simple types carry a constructor, arguments, a nullable mark
 * and a stub flag, and flexible types pair lower and upper simple bounds. Types compare by
 * identity while TypeConstructor defines its own equality, so structural type equality goes
 * through DefaultTypeChecker.
 */
package types

import descriptors.DeclarationDesc
import names.QualifiedName
import typesystem.*
import variance.Variance

abstract class UnwrappedType : TypeRef {
    /**
     * Every concrete type is already unwrapped, so this returns the receiver.
     */
    fun unwrap(): UnwrappedType = this
}

open class SimpleType(
    val constructor: TypeConstructor,
    val arguments: List<TypeProjection> = emptyList(),
    val nullable: Boolean = false,
    val stub: Boolean = false
) : UnwrappedType(), SimpleTypeRef {
    /**
     * Returns this when the mark already matches, so copy runs only on a real change.
     */
    fun withNullability(nullable: Boolean): SimpleType = if (nullable == this.nullable) this else copy(nullable)
    protected open fun copy(nullable: Boolean) = SimpleType(constructor, arguments, nullable, stub)
}

// Simple types derived from another type or captured from a projection.
abstract class SpecialType(constructor: TypeConstructor, nullable: Boolean, arguments: List<TypeProjection> = emptyList()) :
    SimpleType(constructor, arguments, nullable)

class NotNullType(val original: SimpleType) : SpecialType(original.constructor, false, original.arguments), DerivedTypeRef {
    /**
     * A NotNullType is never nullable, so withNullability only reaches this with true, and it
     * returns the original made nullable.
     */
    override fun copy(nullable: Boolean) = original.withNullability(true)
}

class FlexibleType(val lower: SimpleType, val upper: SimpleType, val dynamic: Boolean = false) : UnwrappedType(), FlexibleTypeRef

class TypeProjection(val type: UnwrappedType, private val kind: Variance = Variance.INVARIANT, private val star: Boolean = false) {
    fun isStar() = star
    fun projectionKind() = kind
}

open class TypeConstructor(
    val name: QualifiedName,
    val parameters: List<TypeParameterRef> = emptyList(),
    val supertypes: List<UnwrappedType> = emptyList(),
    val kind: Kind = Kind.CLASS,
    val declaration: DeclarationDesc? = null
) : TypeConstructorRef {
    enum class Kind { CLASS, TYPE_PARAMETER, TYPE_VARIABLE, INTEGER_LITERAL, INTERSECTION, CAPTURED, ERROR }

    // Class constructors are equal by name, all others only to themselves.
    override fun equals(other: Any?) =
        this === other || other is TypeConstructor && kind == Kind.CLASS && other.kind == Kind.CLASS && name == other.name
    /**
     * Hashing by name agrees with equals, since equal class constructors have equal names.
     */
    override fun hashCode() = name.hashCode()
}
