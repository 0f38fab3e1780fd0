/*
 * Declares the type-system and type-checker contexts as receiver-less methods, the concrete
 * captured types, and a structural type equality. DefaultTypeChecker.equalTypes walks two types in
 * parallel and asks a caller-given rule only about constructors, so one walk serves both plain
 * equality and override matching.
 */
package typecheck

import captured.CapturedProjectionConstructor
import types.*
import typesystem.*

interface TypeSystemContext {
    fun argumentCount(arguments: ArgumentListRef): Int
    fun argumentInList(arguments: ArgumentListRef, index: Int): TypeProjection
    fun argumentList(type: SimpleTypeRef): ArgumentListRef
    fun typeArguments(type: SimpleTypeRef): TypeArgumentList
    fun argumentsCount(type: TypeRef): Int
    fun argumentAt(type: TypeRef, index: Int): TypeProjection
    fun argumentOf(type: SimpleTypeRef, index: Int): TypeProjection?
    fun withNullability(type: SimpleTypeRef, nullable: Boolean): SimpleType
    fun withoutNullability(type: TypeRef): TypeRef
    fun isMarkedNullable(type: SimpleTypeRef): Boolean
    fun isNotNullType(receiver: TypeRef): Boolean
    fun lowerBound(type: FlexibleTypeRef): SimpleType
    fun upperBound(type: FlexibleTypeRef): SimpleType
    fun lowerBoundIfFlexible(type: TypeRef): SimpleTypeRef
    fun upperBoundIfFlexible(type: TypeRef): SimpleTypeRef
    fun checkFlexible(receiver: TypeRef)
    fun validateSimpleType(type: SimpleTypeRef)
    fun checkSimpleType(type: SimpleTypeRef)
    fun asSimpleType(type: TypeRef): SimpleType?
    fun asFlexibleType(type: TypeRef): FlexibleType?
    fun asNotNullType(type: SimpleTypeRef): NotNullType?
    fun asCapturedType(type: SimpleTypeRef): CapturedTypeRef?
    fun asSpecialType(type: TypeRef): SpecialType?
    fun originalOf(type: DerivedTypeRef): SimpleType
    fun originalSimpleType(type: SimpleTypeRef): SimpleType?
    fun unwrapType(type: TypeRef): UnwrappedType
    fun isStubType(type: SimpleTypeRef): Boolean
    fun isErrorType(type: TypeRef): Boolean
    fun isDynamicType(type: TypeRef): Boolean
    fun isClassType(receiver: SimpleTypeRef): Boolean
    fun isIntegerLiteralType(receiver: SimpleTypeRef): Boolean
    fun isCapturedType(receiver: SimpleTypeRef): Boolean
    fun isLegacyCaptured(receiver: CapturedTypeRef): Boolean
    fun isProjectionNotNull(type: CapturedTypeRef): Boolean
    fun capturedConstructor(type: CapturedTypeRef): NewCapturedConstructor
    fun constructorOfCaptured(type: CapturedTypeRef): CapturedConstructorRef
    fun projectionOf(constructor: CapturedProjectionConstructor): TypeProjection
    fun lowerTypeOf(type: CapturedTypeRef): UnwrappedType?
    fun relatedTypes(type: SimpleTypeRef): Collection<*>
    fun typeConstructor(type: SimpleTypeRef): TypeConstructor
    fun constructorOf(receiver: TypeRef): TypeConstructorRef
    fun areEqualConstructors(first: TypeConstructorRef, second: TypeConstructorRef): Boolean
    fun isClassConstructor(constructor: TypeConstructorRef): Boolean
    fun isAnyConstructor(constructor: TypeConstructorRef): Boolean
    fun isNothingConstructor(constructor: TypeConstructorRef): Boolean
    fun isIntersection(constructor: TypeConstructorRef): Boolean
    fun isIntegerLiteralConstructor(constructor: TypeConstructorRef): Boolean
    fun isTypeVariableConstructor(constructor: TypeConstructorRef): Boolean
    fun isDenotable(constructor: TypeConstructorRef): Boolean
    fun supertypes(constructor: TypeConstructorRef): Collection<*>
    fun parametersCount(constructor: TypeConstructorRef): Int
    fun parameterAt(constructor: TypeConstructorRef, index: Int): TypeParameterRef
    fun parameterVarianceCode(parameter: TypeParameterRef): Int
    fun dependsOnConstructor(parameter: TypeParameterRef, constructor: TypeConstructorRef): Boolean
    fun isStarProjection(receiver: TypeProjection): Boolean
    fun projectionType(receiver: TypeProjection): UnwrappedType
    fun varianceCodeOf(receiver: TypeProjection): Int
}

/**
 * Holds the operations for comparing, combining and recording types during checking, apart from
 * the TypeSystemContext queries.
 */
interface TypeCheckerContext {
    fun constructorsEqual(a: TypeConstructor, b: TypeConstructor): Boolean
    fun identicalSimple(first: SimpleTypeRef, second: SimpleTypeRef): Boolean
    fun combineTypes(first: SimpleTypeRef, second: SimpleTypeRef): UnwrappedType
    fun intersectTypes(types: ArrayList<*>): UnwrappedType
    fun recordConstructor(type: SimpleTypeRef, constructor: TypeConstructorRef)
    fun matchesUnwrapped(type: UnwrappedType): Boolean
}

/**
 * Wraps a projection list so it can travel as an opaque ArgumentListRef.
 */
class TypeArgumentList(val arguments: List<TypeProjection>) : ArgumentListRef

/**
 * Being a CapturedProjectionConstructor, it also works with projectionOf.
 */
class NewCapturedConstructor(projection: TypeProjection) : CapturedProjectionConstructor(projection)

/**
 * A captured type that can also carry a lower type; it is not nullable unless asked.
 */
class NewCapturedType(constructor: NewCapturedConstructor, val lowerType: UnwrappedType? = null, nullable: Boolean = false) :
    SpecialType(constructor, nullable), CapturedTypeRef {
    /**
     * Nullable copies keep the constructor and lower type and change only the mark.
     */
    override fun copy(nullable: Boolean) = NewCapturedType(this.constructor as NewCapturedConstructor, lowerType, nullable)
}

class DefaultTypeChecker {
    /**
     * Mixed flexible and simple inputs are never equal; flexible pairs compare lower with lower
     * and upper with upper.
     */
    fun equalTypes(a: UnwrappedType, b: UnwrappedType, rule: (TypeConstructor, TypeConstructor) -> Boolean): Boolean = when {
        a is FlexibleType && b is FlexibleType -> equalTypes(a.lower, b.lower, rule) && equalTypes(a.upper, b.upper, rule)
        // Both must agree on nullability and on being a NotNullType, so String and a NotNullType
        // over String differ. With rule a == b, two separately built List<String> types are equal:
        // class constructors match by name and each argument recurses down to String.
        a is SimpleType && b is SimpleType -> a.nullable == b.nullable && (a is NotNullType) == (b is NotNullType) &&
            rule(a.constructor, b.constructor) && a.arguments.size == b.arguments.size && a.arguments.indices.all {
                val x = a.arguments[it]
                val y = b.arguments[it]
                // Arguments must match by position in star flag, variance and type, so List<out T>
                // and List<T> are not equal.
                x.isStar() == y.isStar() && x.projectionKind() == y.projectionKind() && equalTypes(x.type, y.type, rule)
            }
        else -> false
    }

    companion object {
        /**
         * equalTypes keeps no state, so this one instance can serve every caller.
         */
        @JvmField val instance = DefaultTypeChecker()
    }
}
